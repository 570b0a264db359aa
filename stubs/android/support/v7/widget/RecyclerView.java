// Stand-in for the Android support library's RecyclerView (not served by any reachable registry):
// a ViewGroup that, whenever its adapter is set or notifies a change, binds a holder for every
// position and shows all their item views as children, placed by its LayoutManager. No recycling
// or scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Sizes are computed afresh on every layout here.
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        mHolders.clear();
        populate();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    // Binds a holder for every position (reusing the one at the same position if its view type
    // still matches) and makes their item views the children, in position order.
    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        List<ViewHolder> holders = new ArrayList<>();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            ViewHolder holder;
            if (position < mHolders.size() && mHolders.get(position).mItemViewType == viewType) {
                holder = mHolders.get(position);
            } else {
                holder = mAdapter.onCreateViewHolder(this, viewType);
                holder.mItemViewType = viewType;
            }
            holder.mPosition = position;
            mAdapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
        mHolders.clear();
        mHolders.addAll(holders);
    }

    void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            mLayout.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.onLayout(this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.populate();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        // Measures the children and sets the RecyclerView's measured size.
        abstract void onMeasure(RecyclerView recyclerView, int widthMeasureSpec, int heightMeasureSpec);

        // Places the measured children.
        abstract void onLayout(RecyclerView recyclerView);
    }
}
