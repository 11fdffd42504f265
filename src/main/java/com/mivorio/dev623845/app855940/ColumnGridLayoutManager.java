/*
 * Chooses a grid column count for a RecyclerView so that, on large screens, each cell's width
 * stays close to the width it would have if the whole screen were split over the requested
 * columns. The requested count is kept in spanCount, while the adjusted count is set directly on
 * the superclass, so each recomputation starts from the request. The count is computed on attach,
 * and if the view is not yet measured, a one-shot layout listener repeats it after layout.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Requested base column count, recorded by setSpanCount; the adjusted count never overwrites
     * it.
     */
    protected int spanCount;
    /**
     * Weak so the manager does not keep a detached view alive; set on attach and cleared on
     * detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef =
            new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns baseSpanCount unchanged when there is no view, when the view is unmeasured (after
     * queuing a retry) or on small screens. Otherwise it tries baseSpanCount up to baseSpanCount +
     * 8 columns, keeps the count whose cell width is nearest the target, and stops once the gap
     * grows. Example: screen 1200 and base 3 give a target of 400; a view width of 2000 gives gaps
     * 266, 100 and 0 for 3, 4 and 5 columns, then 67 for 6, so it returns 5.
     */
    protected final int computeSpanCount(int baseSpanCount) {
        RecyclerView recyclerView =  recyclerViewRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        } else if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountListener(recyclerView));
            return baseSpanCount;
        }

        Context context = recyclerView.getContext();
        if (!DeviceUtils.isLargeScreen(context)) {
            // only force span count algorithm on large screen devices
            return baseSpanCount;
        }

        // the target cell width is the screen width split over the base number of columns
        int targetCellWidth = DeviceUtils.getScreenWidth(context) / baseSpanCount;

        // calculate the app's width
        int appWidth = recyclerView.getWidth();
        int bestSpanCount = baseSpanCount;
        int bestWidthDifference = Integer.MAX_VALUE;
        int lastWidthDifference = Integer.MAX_VALUE;

        for (int i = 0; i < 9; i++) {
            int numberColumns = baseSpanCount + i;
            int cellWidth = appWidth / numberColumns;
            int widthDifference = Math.abs(cellWidth - targetCellWidth);
            if (widthDifference < bestWidthDifference) {
                bestWidthDifference = widthDifference;
                bestSpanCount = numberColumns;
            } else if (widthDifference > lastWidthDifference) {
                break;
            }

            lastWidthDifference = widthDifference;
        }

        return bestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef =
                new WeakReference<RecyclerView>(view);
        // Calls the superclass so spanCount keeps the requested base rather than the adjusted
        // value.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef =
                new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older releases use
            // the older method name; removing first makes the listener run once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().
                        removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().
                        removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(
                    computeSpanCount(spanCount));
        }
    }
}
