/*
 * Shows ClassroomInfo entries as rows inflated from item_live, reusing each row's child views
 * through a ViewHolder kept in the row's tag. getView copies the course, lecturer, time and
 * classroom texts into the row. It then picks the background, the teacher and address icons and
 * the text colors by position % 3, so the styling cycles through three looks whatever the data.
 * Every row also gets the same live-status label with the bar_living icon.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.LiveOffCallBack;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.view.MarqueeTextView;

import java.util.List;

public class LiveAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassroomInfo> classroomInfoList;
	private LiveOffCallBack mLiveOffCallBack;

	private static final String TAG = "LiveAdapter";
	/**
	 * Never assigned after this line, so the non-admin branch in getView runs for every row.
	 */
	private boolean isadmin = false;



	public LiveAdapter(Context context, List<ClassroomInfo> list, LiveOffCallBack liveOffCallBack) {
		this.mContext = context;
		this.classroomInfoList = list;
		this.mLiveOffCallBack = liveOffCallBack;
	}


	@Override
	public int getCount() {
		return classroomInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return classroomInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void updateAdapter(List<ClassroomInfo> list) {
		// Only swaps the reference that getCount, getItem and getView read; rows show the new data
		// the next time the list view rebinds them.
		this.classroomInfoList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView: position " + position);
		ViewHolder viewHolder;
		// No recycled row is available, so a fresh one is inflated and its children are looked up
		// once and cached in the tag, letting later reuse skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayoutbg = convertView.findViewById(R.id.rl_item_livebg);
			viewHolder.iv_itemrealPic = convertView.findViewById(R.id.iv_item_realpic);
			viewHolder.tv_className = convertView.findViewById(R.id.tv_className);
			viewHolder.tv_livetime = convertView.findViewById(R.id.tv_livetime);
			viewHolder.tv_teacher = convertView.findViewById(R.id.tv_teacher);
			viewHolder.tv_classroom = convertView.findViewById(R.id.tv_classroom);
			viewHolder.iv_poweroff = convertView.findViewById(R.id.iv_poweroff_live);
			viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
			viewHolder.tv_livebar = convertView.findViewById(R.id.tv_livebar);
			viewHolder.tv_livetimeresidue = convertView.findViewById(R.id.tv_livetimeresidue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Each bind sets every field unconditionally because a recycled row still holds the
		// previous position's text, colors and icons.
		viewHolder.setPosition(position);
		viewHolder.tv_className.setText(classroomInfoList.get(position).getCourseName());
		viewHolder.tv_teacher.setText(classroomInfoList.get(position).getLecturerName());
		viewHolder.tv_livetime.setText(classroomInfoList.get(position).getLiveTime());
		viewHolder.tv_classroom.setText(classroomInfoList.get(position).getClassroomName());
		// position % 3 picks one entry from each style array; for position 4 the index is 1,
		// giving colortype[1], resbg[1] and resteacher[1].
		viewHolder.tv_livetime.setTextColor(Color.parseColor(colortype[position % 3]));
		viewHolder.tv_teacher.setTextColor(Color.parseColor(colortype[position % 3]));
		viewHolder.relativeLayoutbg.setBackgroundResource(resbg[position % 3]);
		viewHolder.tv_className.setTextColor(mContext.getResources().getColor(R.color.white));

		// Hides the classroom view and the power-off icon and moves the classroom name into
		// tv_delete instead, under the cycle's address icon, with its background cleared.
		if (!isadmin) {
			viewHolder.tv_classroom.setVisibility(View.INVISIBLE);
			viewHolder.iv_poweroff.setVisibility(View.INVISIBLE);
			// setCompoundDrawables draws with the drawable's existing bounds, unlike
			// setCompoundDrawablesWithIntrinsicBounds, so each icon in getView gets its minimum
			// size as bounds before it is attached.
			Drawable drawableaddress = mContext.getResources().getDrawable(resaddress[position % 3]);
			/// 这一步必须要做,否则不会显示.
			drawableaddress.setBounds(0, 0,
					drawableaddress.getMinimumWidth(),
					drawableaddress.getMinimumHeight());
			viewHolder.tv_delete.setCompoundDrawables(null, drawableaddress, null, null);
			viewHolder.tv_delete.setText(classroomInfoList.get(position).getClassroomName());
			viewHolder.tv_delete.setBackgroundResource(0);
			viewHolder.tv_delete.setTextColor(Color.parseColor(colortype[position % 3]));
		}

		Drawable drawablebtnlive = mContext.getResources().getDrawable(R.drawable.bar_living);
		/// 这一步必须要做,否则不会显示.
		drawablebtnlive.setBounds(0, 0,
				drawablebtnlive.getMinimumWidth(),
				drawablebtnlive.getMinimumHeight());

		viewHolder.tv_livebar.setCompoundDrawables(drawablebtnlive, null, null, null);
		viewHolder.tv_livebar.setText("直播中...");


		// Uses the same position % 3 index as the teacher text color, so the icon and the name
		// share one style.
		Drawable drawableteacher = mContext.getResources().getDrawable(resteacher[position % 3]);
		/// 这一步必须要做,否则不会显示.
		drawableteacher.setBounds(0, 0,
				drawableteacher.getMinimumWidth(),
				drawableteacher.getMinimumHeight());
		viewHolder.tv_teacher.setCompoundDrawables(drawableteacher, null, null, null);

		return convertView;
	}

	/**
	 * The three drawable arrays and colortype are indexed together by position % 3, so each needs
	 * at least three entries kept in the same order.
	 */
	private int[] resbg = {R.drawable.item_foreshow_blue_bg,
			R.drawable.item_living_bg, R.drawable.item_foreshow_yellow_bg};
	private int[] resteacher = {R.drawable.item_foreshow_blue_teacher, R.drawable.teacher_living,
			R.drawable.item_foreshow_yellow_teacher};
	private int[] resaddress = {R.drawable.item_foreshow_blue_address, R.drawable.item_living_common_address,
			R.drawable.item_foreshow_yellow_address};
	private String[] colortype = {"#0192e4", "#02a763", "#dea210"};

	private class ViewHolder {
		private RelativeLayout relativeLayoutbg;
		private ImageView iv_itemrealPic, iv_poweroff;
		private MarqueeTextView tv_className;
		private TextView tv_livetime, tv_teacher, tv_classroom, tv_delete, tv_livebar, tv_livetimeresidue;
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

	}


}
