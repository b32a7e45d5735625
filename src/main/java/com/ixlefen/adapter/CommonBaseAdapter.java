/*
 * Base adapter for lists with one row layout, over an ArrayList it holds by reference; subclasses
 * fill each row in convert.
 */
package com.ixlefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用适配器：一种布局，子类在convert中填充每一项
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private int mLayoutResId;
	private ArrayList<T> mDataList;

	public CommonBaseAdapter(Context context, int layoutResId, ArrayList<T> dataList) {
		mInflater = LayoutInflater.from(context);
		mLayoutResId = layoutResId;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutResId, parent, false);
			// The ViewHolder constructor stores itself as the view's tag, so getTag below returns
			// it for both new and recycled rows.
			new ViewHolder(convertView);
		}
		convert((ViewHolder) convertView.getTag(), getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder viewHolder, T bean);
}
