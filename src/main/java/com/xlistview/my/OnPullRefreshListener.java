/*
 * Called by PullToRefreshBase, which passes itself, when its header or footer enters the
 * refreshing state.
 */
package com.xlistview.my;

import android.view.View;

import com.xlistview.pullrefresh.PullToRefreshBase;

/**
 * 下拉刷新、上拉加载的回调
 */
public interface OnPullRefreshListener<V extends View> {

	void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
