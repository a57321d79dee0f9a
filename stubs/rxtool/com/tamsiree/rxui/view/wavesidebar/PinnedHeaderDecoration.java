// Stands in for RxUI's PinnedHeaderDecoration (com.tamsiree.rxui): keeps the header row above the
// first visible row drawn at the top of the list, for the view types registered with a creator.
package com.tamsiree.rxui.view.wavesidebar;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    private final SparseArray<PinnedHeaderCreator> creators = new SparseArray<>();
    /** One header holder per view type, made by holdersAdapter and rebound each frame. */
    private final SparseArray<RecyclerView.ViewHolder> holders = new SparseArray<>();
    private RecyclerView.Adapter holdersAdapter;

    public void registerTypePinnedHeader(int type, PinnedHeaderCreator creator) {
        creators.put(type, creator);
    }

    private boolean isPinned(RecyclerView parent, int position) {
        PinnedHeaderCreator creator = creators.get(parent.getAdapter().getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        while (position >= 0 && !isPinned(parent, position)) position--;
        if (position < 0) return;
        if (adapter != holdersAdapter) {
            holders.clear();
            holdersAdapter = adapter;
        }
        int type = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = holders.get(type);
        if (holder == null) {
            holder = adapter.createViewHolder(parent, type);
            holders.put(type, holder);
        }
        adapter.bindViewHolder(holder, position);
        View header = holder.itemView;
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, parent.getWidth(), header.getMeasuredHeight());
        // The next pinned row pushes this header up as it reaches the top.
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && isPinned(parent, childPosition)) {
                top = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }
}
