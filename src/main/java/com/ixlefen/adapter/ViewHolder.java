/*
 * Caches the child views of one list row by id, so findViewById runs once per id. The
 * package-private constructor attaches the holder as the row's tag.
 */
package com.ixlefen.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用列表项视图容器，按ID缓存子视图
 */
public class ViewHolder {

	private final View mConvertView;
	private final SparseArray<View> mViews = new SparseArray<View>();

	ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	public View getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			mViews.put(id, view);
		}
		return view;
	}
}
