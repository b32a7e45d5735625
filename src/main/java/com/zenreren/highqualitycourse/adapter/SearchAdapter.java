/*
 * Shows classroom search results as cards whose styles cycle through three colour sets by row
 * position. Where the search text appears in the course or lecturer name, its first occurrence is
 * coloured. getView reads the row's ClassroomInfo and indexes the parallel resbg, resteacher,
 * resaddress and colortype arrays with position%3. It takes the live banner from the isLive flag
 * given to updateAdapter. setMatchSubString supplies the text that addColorSpan colours. Taps on
 * the power-off icon and the classroom label go to the LiveOffCallBack with the row index and
 * CALL_CLOSE_LIVE or CALL_DELETE_LIVE.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.LiveOffCallBack;
import com.zenreren.highqualitycourse.model.ClassroomInfo;

import java.util.List;

public class SearchAdapter extends BaseAdapter{
	private Context mContext;
	private List<ClassroomInfo> classroomInfoList;
	private LiveOffCallBack mLiveOffCallBack;
	/**
	 * While false, getView hides the classroom label and the power-off icon.
	 */
	private boolean isadmin = false;
	private static final String TAG = "SearchAdapter";
	/**
	 * When this is null or empty, addColorSpan adds no colour span.
	 */
	private String mMatchSubStr;
	/**
	 * These four arrays are parallel and indexed by position%3. Row 4 gives index 1, so it uses
	 * item_living_bg, teacher_living, item_living_common_address and "#02a763".
	 */
	private int resbg[] = {R.drawable.item_foreshow_blue_bg,R.drawable.item_living_bg,R.drawable.item_foreshow_yellow_bg} ;
	private int resteacher[] = {R.drawable.item_foreshow_blue_teacher,R.drawable.teacher_living,R.drawable.item_foreshow_yellow_teacher} ;
	private int resaddress[] = {R.drawable.item_foreshow_blue_address,R.drawable.item_living_common_address,R.drawable.item_foreshow_yellow_address} ;
	/**
	 * Set only through updateAdapter. When true, every row shows the bar_living icon and the live
	 * banner text.
	 */
	private boolean isLive;
	private String[] colortype={"#0192e4","#02a763","#dea210"};
	public SearchAdapter(Context context, List<ClassroomInfo> classroomInfolist, LiveOffCallBack liveCallBack) {
		mContext = context;
		classroomInfoList = classroomInfolist;
		mLiveOffCallBack = liveCallBack;
	}

	@Override
	public int getCount() {
		return classroomInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return classroomInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.i(TAG, "getView: position " + position);
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayoutbg = convertView.findViewById(R.id.rl_item_livebg);
			viewHolder.iv_itemrealPic = convertView.findViewById(R.id.iv_item_realpic);
			viewHolder.tv_CourseName = convertView.findViewById(R.id.tv_className);
			viewHolder.tv_livetime = convertView.findViewById(R.id.tv_livetime);
			viewHolder.tv_teacher = convertView.findViewById(R.id.tv_teacher);
			viewHolder.tv_classroom = convertView.findViewById(R.id.tv_classroom);
			viewHolder.iv_poweroff = convertView.findViewById(R.id.iv_poweroff_live);
			viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
			viewHolder.tv_livebar = convertView.findViewById(R.id.tv_livebar);
			viewHolder.tv_livetimeresidue = convertView.findViewById(R.id.tv_livetimeresidue);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebound on every bind, so a recycled view reports its current row and not
		// the one it first showed.
		viewHolder.setPosition(position);
		viewHolder.tv_CourseName.setText(addColorSpan(classroomInfoList.get(position).getCourseName()));
		viewHolder.tv_teacher.setText(addColorSpan(classroomInfoList.get(position).getLecturerName()));
		viewHolder.tv_livetime.setText(classroomInfoList.get(position).getLiveTime());
		viewHolder.tv_classroom.setText(classroomInfoList.get(position).getClassroomName());
		viewHolder.tv_CourseName.setTextColor(mContext.getResources().getColor(R.color.white));
		viewHolder.tv_teacher.setTextColor(Color.parseColor(colortype[position%3]));
		viewHolder.tv_livetime.setTextColor(Color.parseColor(colortype[position%3]));
		viewHolder.tv_classroom.setTextColor(Color.parseColor(colortype[position%3]));
		viewHolder.relativeLayoutbg.setBackgroundResource(resbg[position%3]);
		// INVISIBLE hides the views but keeps their space in the layout.
		if(!isadmin){
			viewHolder.tv_classroom.setVisibility(View.INVISIBLE);
			viewHolder.iv_poweroff.setVisibility(View.INVISIBLE);
		}
		if(isLive){
			Drawable drawableleft5 = mContext.getResources().getDrawable(R.drawable.bar_living);
			// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to
			// its minimum size first, or nothing would be drawn.
			drawableleft5.setBounds(0, 0, drawableleft5.getMinimumWidth(), drawableleft5.getMinimumHeight());
			viewHolder.tv_livebar.setCompoundDrawables(drawableleft5, null, null, null);
			viewHolder.tv_livebar.setText("直播中...");
		}else{
			// Both the icon and the text are cleared so that a recycled view that last showed a
			// live row does not keep its banner.
			viewHolder.tv_livebar.setCompoundDrawables(null, null, null, null);
			viewHolder.tv_livebar.setText("");
		}
		
		Drawable drawableleft = mContext.getResources().getDrawable(resaddress[position%3]);
		drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(), drawableleft.getMinimumHeight());
		// The address icon goes in the top slot, above the classroom name, and the background
		// resource is removed.
		viewHolder.tv_delete.setCompoundDrawables(null, drawableleft, null, null);
		viewHolder.tv_delete.setText(classroomInfoList.get(position).getClassroomName());
		viewHolder.tv_delete.setBackgroundResource(0);
		viewHolder.tv_delete.setTextColor(Color.parseColor(colortype[position%3]));
		Drawable drawableleft1 = mContext.getResources().getDrawable(resteacher[position%3]);
		drawableleft1.setBounds(0, 0, drawableleft1.getMinimumWidth(), drawableleft1.getMinimumHeight());
		viewHolder.tv_teacher.setCompoundDrawables(drawableleft1, null, null, null);
		return convertView;
	}
	public void setMatchSubString(String subStr){
		this.mMatchSubStr = subStr;
	}

	private class ViewHolder{
		private TextView tv_CourseName;
		private ImageView iv_itemrealPic;
		private TextView tv_livetime;
		private TextView tv_teacher;
		private TextView tv_classroom;
		private ImageView iv_poweroff;
		private TextView tv_delete;
		private TextView tv_livebar;
		private TextView tv_livetimeresidue;
		private int position;
		private RelativeLayout relativeLayoutbg;
		public void setPosition(final int position) {
			this.position = position;
			iv_poweroff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null check lets the adapter run without a callback. A tap then does
					// nothing.
					if (mLiveOffCallBack != null) mLiveOffCallBack.deleteCall(position,ConstDefine.CALL_CLOSE_LIVE);
				}
			});
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLiveOffCallBack != null) mLiveOffCallBack.deleteCall(position,ConstDefine.CALL_DELETE_LIVE);
				}
			});
		}
	}
	/**
	 * This does not call notifyDataSetChanged. The list shows the new data and live flag only once
	 * the caller notifies the adapter.
	 */
	public void updateAdapter(List<ClassroomInfo> adapInfolist,boolean isLive) {
		this.classroomInfoList = adapInfolist;
		this.isLive= isLive;
		
	}

	@SuppressWarnings("unused")
	private SpannableString addImageSpan(String showcontent,int res){
        SpannableString spannableString = addColorSpan("  " + showcontent);
        Drawable drawable = mContext.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);//通过ImageSpan.ALIGN_BASELINE指定图文基线对齐
        spannableString.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
	}
	
    private SpannableString addColorSpan(String showcontent){
        SpannableString spannableString = new SpannableString(showcontent);
        // indexOf finds only the first match. For "Math Math" with the text "Math", only
        // characters 0 to 4 are coloured.
        int i = mMatchSubStr != null ? showcontent.indexOf(mMatchSubStr) : -1;
        // indexOf("") returns 0, so the length check stops an empty search string from adding an
        // empty span.
        if(mMatchSubStr!=null && mMatchSubStr.length() > 0 && i > -1){
	        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_item_text_color));
	        int start = i + 0;
			int end = start + mMatchSubStr.length();
	        spannableString.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
	}
}
