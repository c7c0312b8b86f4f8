/*
 * Shows the notification list: onCreateView builds a RecyclerView with a vertical linear layout
 * and the inner adapter, then hands the fragment to a new FirebaseController as its
 * NotifactionListener. Each onNotifactions call replaces the whole contents of the shared
 * notifactions list and tells the adapter to redraw. The adapter reads that same list for its
 * count and its rows. Tapping a row whose url is set opens that url with an ACTION_VIEW intent.
 */
package com.quarotec.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;
import com.quarotec.app.classes.Notifaction;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.interfaces.NotifactionListener;

import java.util.ArrayList;
import java.util.List;

public class NotifactionsFragment extends ManraFragment implements NotifactionListener {

    public static final String TAG = "NotifactionsFragment";

    RecyclerView notifaction_list;

    NotifactionsAdapter notifactionsAdapter;
    /**
     * Final and changed only in place, by clearing and refilling it, so the adapter keeps reading
     * the same list object.
     */
    private final List<Notifaction> notifactions = new ArrayList<>();

    public static NotifactionsFragment newInstance() {
        NotifactionsFragment fragment = new NotifactionsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifactions, container, false);

        notifactionsAdapter = new NotifactionsAdapter();
        notifaction_list = view.findViewById(R.id.notifaction_list);

        notifaction_list.setLayoutManager(new LinearLayoutManager(getContext()));

        notifaction_list.setAdapter(notifactionsAdapter);

        // This comes after the adapter is created, because onNotifactions calls
        // notifyDataSetChanged on notifactionsAdapter.
        new FirebaseController().notifactionListener(this);

        return view;
    }

    @Override
    public void onNotifactions(List<Notifaction> notifactions) {

        // Copies the incoming list instead of keeping it: five rows followed by a callback
        // carrying two leaves exactly those two.
        this.notifactions.clear();
        this.notifactions.addAll(notifactions);

        notifactionsAdapter.notifyDataSetChanged();

    }

    public class NotifactionsAdapter extends RecyclerView.Adapter<NotifactionsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notifactions_item, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Title and message are set on every bind; a click listener is set only when url is
            // non-null, and Uri.parse receives the url text unchanged.
            final Notifaction data = notifactions.get(position);

            holder.mTitleView.setText(data.getTitle());
            holder.mMessageView.setText(data.getMessage());

            if (data.getUrl() != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));

                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return notifactions.size();
        }

        /**
         * Holds the row root and its title and message views, so binding skips repeated
         * findViewById lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;

            public final TextView mTitleView, mMessageView;

            public ViewHolder(View view) {
                super(view);

                mView = view;

                mTitleView = view.findViewById(R.id.title);
                mMessageView = view.findViewById(R.id.message);

            }

        }

    }

}
