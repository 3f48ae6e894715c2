/*
 * Wraps whatever adapter it is given in PagerAdapterWrapper, and whenever scrolling comes to rest
 * it jumps to the position that CenterViewUtils reports for the layout manager's scroll axis.
 */
package com.tallelio.ns.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that shows one item per page: each item fills it along the scroll axis, and when
 * a scroll settles it snaps to the item at its center.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // RecyclerView stores the wrapper, so getAdapter returns the wrapper and not the adapter
        // passed in.
        super.setAdapter(new PagerAdapterWrapper(this, adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // A layout manager must be set before any scroll ends. When no child covers the center
            // line, the helper gives the child count, as PagerHelpersTest shows.
            scrollToPosition(getLayoutManager().canScrollHorizontally()
                    ? CenterViewUtils.getHorizontalCenterPosition(this)
                    : CenterViewUtils.getVerticalCenterPosition(this));
        }
    }
}
