/*
 * Holds one PullToRefreshListView; setView must be called first, since every other method goes
 * through the stored view.
 */
package com.xlistview.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xlistview.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对PullToRefreshListView的简单包装：设置头尾视图、适配器、刷新与点击监听
 */
public class PullListView {

	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * The header and footer are added to the inner ListView before its adapter is set, and a null
	 * skips either one.
	 */
	public void setView(PullToRefreshListView view, View headView, View footView, BaseAdapter adapter,
			boolean pullLoadEnabled, boolean scrollLoadEnabled) {
		mPullToRefreshListView = view;
		ListView listView = view.getRefreshableView();
		if (headView != null) {
			listView.addHeaderView(headView);
		}
		if (footView != null) {
			listView.addFooterView(footView);
		}
		listView.setAdapter(adapter);
		view.setPullLoadEnabled(pullLoadEnabled);
		view.setScrollLoadEnabled(scrollLoadEnabled);
	}

	public ListView getListView() {
		return mPullToRefreshListView.getRefreshableView();
	}

	/** 延时后自动进入下拉刷新 */
	public void doPullRefreshing(long delay) {
		mPullToRefreshListView.doPullRefreshing(true, delay);
	}

	public void setOnRefreshListener(OnPullRefreshListener<ListView> listener) {
		mPullToRefreshListView.setOnRefreshListener(listener);
	}

	/**
	 * Wraps the listener so callers need not implement the platform interface; positions count any
	 * header view.
	 */
	public void setOnItemClickListener(final OnListItemClickListener listener) {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	public void setLastUpdateTime() {
		// Shows the current time as month-day hour:minute under the header.
		mPullToRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/**
	 * Ends both refresh and load, so one call works after either callback.
	 */
	public void onPullRefreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}
}
