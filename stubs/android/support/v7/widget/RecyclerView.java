// Stand-in for the support library's RecyclerView: a ScrollView around a vertical LinearLayout
// that holds one row per adapter item, all built and bound at once.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support RecyclerView, this stub recycles nothing and ignores its LayoutManager. Every
 * row is created and bound as soon as the adapter is set, and notifyDataSetChanged rebuilds every
 * row.
 */
public class RecyclerView extends ScrollView {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebuilds every row of each RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
                fill(view.rows);
            }
        }

        private void fill(LinearLayout rows) {
            rows.removeAllViews();
            int count = getItemCount();
            for (int position = 0; position < count; position++) {
                // The view type is always 0 here, whereas the support library passes
                // getItemViewType(position).
                VH holder = onCreateViewHolder(rows, 0);
                onBindViewHolder(holder, position);
                rows.addView(holder.itemView);
            }
        }
    }

    private final LinearLayout rows;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        adapter.views.add(this);
        adapter.fill(rows);
    }
}
