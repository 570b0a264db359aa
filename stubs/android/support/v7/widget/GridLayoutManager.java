// Stand-in for the Android support library's GridLayoutManager (not served by any reachable
// registry): places every child of the RecyclerView in a grid, spanCount per row when vertical,
// spanCount rows when horizontal, starting from the position and offset last scrolled to.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Positions every child in one pass, each filling exactly one span, with each span's size being
 * the width (or height) minus padding divided by the span count; the library class extends
 * LinearLayoutManager, lays out only children that fit on screen and supports span size lookups.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mSpanCount;
    private final boolean mVertical;
    private int mAnchorPosition;
    private int mAnchorOffset;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    /**
     * Context and reverseLayout are ignored here, while the library lays items out from the
     * opposite end when reverseLayout is true.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        mSpanCount = spanCount;
        mVertical = orientation == VERTICAL;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mAnchorPosition = position;
        mAnchorOffset = offset;
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    // "Span" is the axis across the lines (width when vertical); "line" the axis along the list.
    @Override
    void onMeasure(RecyclerView rv, int widthMeasureSpec, int heightMeasureSpec) {
        int spanSpec = mVertical ? widthMeasureSpec : heightMeasureSpec;
        int cellSpec = spanSpec;
        if (MeasureSpec.getMode(spanSpec) != MeasureSpec.UNSPECIFIED) {
            int cell = Math.max(0, MeasureSpec.getSize(spanSpec) - spanPadding(rv)) / mSpanCount;
            cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.getMode(spanSpec));
        }
        int lineSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxCell = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (mVertical) {
                child.measure(ViewGroup.getChildMeasureSpec(cellSpec, 0, lp.width),
                        ViewGroup.getChildMeasureSpec(lineSpec, 0, lp.height));
            } else {
                child.measure(ViewGroup.getChildMeasureSpec(lineSpec, 0, lp.width),
                        ViewGroup.getChildMeasureSpec(cellSpec, 0, lp.height));
            }
            maxCell = Math.max(maxCell, mVertical ? child.getMeasuredWidth() : child.getMeasuredHeight());
        }
        int[] lineStarts = lineStarts(rv);
        int span = mSpanCount * maxCell + spanPadding(rv);
        int line = lineStarts[lineStarts.length - 1] + linePadding(rv);
        if (mVertical) {
            rv.setMeasuredSize(View.resolveSize(span, widthMeasureSpec), View.resolveSize(line, heightMeasureSpec));
        } else {
            rv.setMeasuredSize(View.resolveSize(line, widthMeasureSpec), View.resolveSize(span, heightMeasureSpec));
        }
    }

    @Override
    void onLayout(RecyclerView rv) {
        int cell = ((mVertical ? rv.getWidth() : rv.getHeight()) - spanPadding(rv)) / mSpanCount;
        int[] lineStarts = lineStarts(rv);
        int shift = 0;
        if (mAnchorPosition < rv.getChildCount()) {
            shift = mAnchorOffset - lineStarts[mAnchorPosition / mSpanCount];
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int line = i / mSpanCount;
            int s = (i % mSpanCount) * cell;
            int l = lineStarts[line] + shift;
            int left = rv.getPaddingLeft() + (mVertical ? s : l);
            int top = rv.getPaddingTop() + (mVertical ? l : s);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    // Start of each line along the line axis (the last entry is the total), from measured children.
    private int[] lineStarts(RecyclerView rv) {
        int lines = (rv.getChildCount() + mSpanCount - 1) / mSpanCount;
        int[] starts = new int[lines + 1];
        for (int line = 0; line < lines; line++) {
            int extent = 0;
            for (int i = line * mSpanCount; i < Math.min(rv.getChildCount(), (line + 1) * mSpanCount); i++) {
                View child = rv.getChildAt(i);
                extent = Math.max(extent, mVertical ? child.getMeasuredHeight() : child.getMeasuredWidth());
            }
            starts[line + 1] = starts[line] + extent;
        }
        return starts;
    }

    private int spanPadding(RecyclerView rv) {
        return mVertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
    }

    private int linePadding(RecyclerView rv) {
        return mVertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
    }
}
