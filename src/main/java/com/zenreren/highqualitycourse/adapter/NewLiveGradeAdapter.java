/*
 * Binds a list of LiveAddressInfo rows to a radio-button list in which one row at a time is meant
 * to be checked. getView copies each row's ischeck flag onto its button and records a checked row
 * in checkedPosition. The row's listener is attached after that, so only a user's tap moves the
 * selection. updateAdapter swaps in a new list and forgets the old index.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.LiveAddressCallback;
import com.zenreren.highqualitycourse.model.LiveAddressInfo;

import java.util.List;

/**
 * Single-choice list of live addresses. checkedPosition remembers the last checked row so only one
 * item keeps ischeck true at a time.
 */
public class NewLiveGradeAdapter extends BaseAdapter{
	private static final String TAG = "NewLiveGradeAdapter";
	private Context mContext;
	private List<LiveAddressInfo> choiceList;
	private LiveAddressCallback mAddressCallback;
	/**
	 * -1 means no checked row is known yet. It is written by getView and by the listener, and the
	 * listener reads it to clear the previous row's flag.
	 */
	private int checkedPosition = -1;
	/**
	 * Lets the anonymous listener inside ViewHolder call notifyDataSetChanged on this adapter.
	 */
	private NewLiveGradeAdapter liveAdapter;
	public NewLiveGradeAdapter(Context context,List<LiveAddressInfo> list,LiveAddressCallback addressCallback) {
		mContext = context;
		choiceList = list;
		mAddressCallback = addressCallback;
		liveAdapter = this;
		
	}

	@Override
	public int getCount() {
		return choiceList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return choiceList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	
	public void updateAdapter(List<LiveAddressInfo> infolList) {
		choiceList = infolList;
		// Reset because the old index may not exist in the new list. The next getView sets it
		// again from any row whose ischeck is true.
		checkedPosition = -1;
		this.notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Fails if position is outside choiceList.
		Log.i(TAG, "getView: position " + position + "         ischeck " + choiceList.get(position).ischeck());
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newlive_grade_choice, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Name = convertView.findViewById(R.id.tv_newlive_name);
			viewHolder.radioButton = convertView.findViewById(R.id.rb_newlive);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is dropped while the row takes its state and rebound after, so binding a
		// recycled view reports nothing; a checked row bound here is the one a new check clears.
		viewHolder.radioButton.setOnCheckedChangeListener(null);
		viewHolder.tv_Name.setText(choiceList.get(position).getAddress());
		if(choiceList.get(position).ischeck()){
			viewHolder.radioButton.setChecked(true);
			checkedPosition = position;
		}else{
			viewHolder.radioButton.setChecked(false);
		}
		// setPosition both stores the row index and installs the listener bound to that index.
		viewHolder.setPosition(position);
		return convertView;
	}

	private class ViewHolder{
		private TextView tv_Name;
		private RadioButton radioButton;
		private int position;
		
		public void setPosition(final int position) {
			this.position = position;
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Only a check moves the selection. Example: with checkedPosition 2, a tap on
					// row 5 clears row 2's flag, sets row 5's flag, makes checkedPosition 5 and
					// redraws, so row 2 shows unchecked.
					if(arg1){
						mAddressCallback.addressCallback(position, arg1);
						Log.i(TAG, "onCheckedChanged: checkedPosition " + checkedPosition); 
						if(checkedPosition !=-1){
							choiceList.get(checkedPosition).setIscheck(false);
						}
						choiceList.get(position).setIscheck(true);
						checkedPosition = position;
						liveAdapter.notifyDataSetChanged();
					}else{
						// An uncheck clears only this row's flag, and checkedPosition keeps its
						// value.
						choiceList.get(position).setIscheck(false);
					}
				}
			});
		}
		
		
		
	}
	
	

}
