/*
 * Supplies a ListView as the content and decides readiness from its first and last children. With
 * scroll loading on, the list reaching idle at its bottom starts loading without any drag.
 */
package com.xlistview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView；开启滚动加载时，滚到底部停下即开始加载
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// This class is the list's scroll listener; setting another listener on the ListView
		// replaces it and stops scroll loading.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = mRefreshableView;
		ListAdapter adapter = lv.getAdapter();
		// An empty or not yet laid out list counts as at its top, so refresh stays possible, but
		// it never counts as at its bottom.
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		// The first item must be at position 0 with its top not above the top padding.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = mRefreshableView;
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return false;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// The last adapter item must be visible with its bottom inside the bottom padding.
		return lv.getLastVisiblePosition() >= adapter.getCount() - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Skipped while busy, so only one load runs at a time.
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && !isBusy() && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
