/*
 * Replaces an Activity's action bar content with an inflated custom layout, then serves views from
 * that layout and the theme's action bar height. createActionBar must run first, since it stores
 * the Activity and the root view that the other two methods read.
 */
package com.zenreren.talk.util;

import android.app.ActionBar;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <b>功能说明：</b><br>自定义ActionBar实用类<br>
 * <hr>
 */

public class ActionBarUtil {

	private Activity mActivity = null;

	private View mView = null;

	private int mActionBarHeight = 0;

	/**
	 * 创建带自定义视图的ActionBar
	 * @param activity
	 * 	获取ActionBar的Activity
	 * @param layoutId
	 * 	自定义视图文件
	 */
	public void createActionBar(Activity activity, int layoutId) {
		/* ActionBar获取及为用户自定义布局设定所要使用的变量 */
		ActionBar actionBar;
		ActionBar.LayoutParams layoutParams;
		mActivity = activity;
		/* 获取自定义ActionBar */
		actionBar = mActivity.getActionBar();
		/* 设置ActionBar制定icon或logo效果 */
		actionBar.setDisplayShowHomeEnabled(false);
		/* 设置ActionBar无系统标题 */
		actionBar.setDisplayShowTitleEnabled(false);
		layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Inflated with no parent, so the layout params passed to setCustomView decide its size.
		mView = LayoutInflater.from(mActivity).inflate(layoutId, null);
		actionBar.setCustomView(mView, layoutParams);
		// Without this flag the custom view is set but not shown.
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * 获取ActionBar的高度
	 * @return
	 * 	ActionBar的高度
	 */
	public int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		// If the theme has no actionBarSize, the cached value is returned, which stays 0 until a
		// lookup succeeds.
		if (mActivity.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true))

			mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					mActivity.getResources().getDisplayMetrics());
		return mActionBarHeight;

	}

	/**
	 * 获取自定义ActionBar我添加按钮中的视图
	 * @param viewId
	 * 	视图的ID
	 * @return
	 * 	我添加菜单按钮中的所要显示的视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mView.findViewById(viewId);
		// Unchecked cast: a wrong T surfaces as a ClassCastException at the caller, and a missing
		// ID gives null.
		return (T) view;

	}

}
