/*
 * Wraps a SwipeMenuListView for PullToRefreshBase and tells it when the list sits at either end,
 * so that a pull can start there.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Pull to refresh around a SwipeMenuListView. */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {
    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView list = new SwipeMenuListView(context);
        list.setId(View.generateViewId());
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        SwipeMenuListView list = getRefreshableView();
        // An empty list counts as being at the top. Otherwise item 0 must be on screen with its
        // top not above the top padding.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        SwipeMenuListView list = getRefreshableView();
        int n = list.getChildCount();
        // Requires the last adapter item on screen with its bottom not below the bottom padding.
        // An empty list never qualifies.
        return n > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
