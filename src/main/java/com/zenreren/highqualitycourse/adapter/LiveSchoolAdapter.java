/*
 * Lists SchoolInfo entries as rows from item_school_list, each showing the school name and a
 * 1-based row number. getView inflates a row only when none is recycled, caches its views in a
 * ViewHolder tag, and rebinds the text on each call. Binding also gives the row's option icon a
 * click listener for the current position.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.LiveOffCallBack;
import com.zenreren.highqualitycourse.model.SchoolInfo;

import java.util.List;

public class LiveSchoolAdapter extends BaseAdapter {

	private Context mContext;
	private List<SchoolInfo> schoolList;
	private LiveOffCallBack mLiveOffCallBack;

	private static final String TAG = "LiveSchoolAdapter";



	public LiveSchoolAdapter(Context context, List<SchoolInfo> list, LiveOffCallBack liveOffCallBack) {
		this.mContext = context;
		this.schoolList = list;
		this.mLiveOffCallBack = liveOffCallBack;
	}


	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView: position " + position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_schoolNumber = convertView.findViewById(R.id.tv_schoolNumber);
			viewHolder.tv_ipPort = convertView.findViewById(R.id.tv_schoolIPPort);
			viewHolder.tv_schoolName= convertView.findViewById(R.id.tv_schoolName);
			viewHolder.iv_delete=convertView.findViewById(R.id.iv_schooloption);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.setPosition(position);
		viewHolder.tv_schoolName.setText(schoolList.get(position).getSchoolName());
		// Addition runs before string concatenation, so position 0 yields "1", not "01".
		viewHolder.tv_schoolNumber.setText(position+1+"");

		return convertView;
	}




	private class ViewHolder {

		private ImageView iv_delete;
		private int position;
		private TextView tv_schoolName, tv_ipPort,tv_schoolNumber;

		/**
		 * Called on every bind, so the listener is replaced each time and a recycled row logs its
		 * current position rather than the one it was first created for.
		 */
		public void setPosition(final int position) {
			this.position = position;
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i(TAG, "onClick: position " + position);
				}
			});
		}


	}


}
