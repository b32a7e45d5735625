/*
 * Item-click callback that PullListView relays from its ListView with the arguments unchanged.
 */
package com.xlistview.my;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击回调
 */
public interface OnListItemClickListener {

	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
