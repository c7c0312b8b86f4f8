/*
 * Shows the codes delivered by FirebaseController in a list, copies a tapped code to the
 * clipboard, and opens the configured code URL from a button. onCreateView builds the adapter and
 * then sync() registers this fragment as the CodeListener. Each onCodes() call replaces the
 * contents of the codes list in place and tells the adapter to redraw. The adapter is an inner
 * class that reads the outer codes list directly, so both see the same data.
 */
package com.quarotec.app.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotec.app.R;
import com.quarotec.app.classes.Code;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.interfaces.CodeListener;

import java.util.ArrayList;
import java.util.List;

public class CodesFragment extends Fragment implements CodeListener {

    private int mColumnCount = 1;

    RecyclerView recyclerView;

    CodesAdapter codesAdapter;
    /**
     * Final and shared with CodesAdapter; onCodes() refills it rather than swapping the reference,
     * so the adapter keeps reading the current list.
     */
    private final List<Code> codes = new ArrayList<>();

    Button use_code;

    public CodesFragment() {

    }

    public static CodesFragment newInstance() {
        CodesFragment fragment = new CodesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_codes_list, container, false);

        codesAdapter = new CodesAdapter();
        recyclerView = view.findViewById(R.id.code_list);

        use_code = view.findViewById(R.id.use_code);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(codesAdapter);

        use_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the code URL from the loaded config in whatever app handles ACTION_VIEW
                // for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.getConfig().getCodeUrl())));

            }
        });

        // Registered after the adapter is set, since onCodes() calls notifyDataSetChanged on
        // codesAdapter.
        sync();

        return view;
    }

    private void sync() {

        FirebaseController firebaseController = new FirebaseController();

        firebaseController.codeListener(CodesFragment.this);

    }

    /**
     * Count updates are received but not shown.
     */
    @Override
    public void onCodeCount(long codeCount) {

    }

    @Override
    public void onCodes(List<Code> codes) {

        // Clear then addAll replaces the whole list; an empty update leaves the list empty.
        this.codes.clear();
        this.codes.addAll(codes);

        codesAdapter.notifyDataSetChanged();

    }

    public class CodesAdapter extends RecyclerView.Adapter<CodesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_codes_item, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final Code data = codes.get(position);

            // Row numbers are 1-based: position 0 shows "1".
            holder.mIdView.setText(String.valueOf((position + 1)));
            holder.mContentView.setText(data.getCode());

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    // The code itself is used as both the clip label and the clip text.
                    ClipData clip = ClipData.newPlainText(data.getCode(), data.getCode());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), getString(R.string.copy_ok), Toast.LENGTH_SHORT).show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // The size follows the shared codes list, so it matches whatever onCodes() last
            // stored.
            return codes.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;

            public final TextView mIdView, mContentView;

            public ViewHolder(View view) {
                super(view);

                mView = view;

                mIdView = view.findViewById(R.id.id);
                mContentView = view.findViewById(R.id.content);

            }

        }

    }

}
