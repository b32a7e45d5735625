/*
 * Draws BodRes course entries as styled cards in a ListView. Each row's text colours, background
 * and compound icons come from four parallel arrays indexed by position % 3, so the styling
 * repeats every three rows whatever the content. The text a card shows depends on whether its
 * entry has an HTTP URL. The adapter holds the caller's list reference directly, and updateAdapter
 * swaps it.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.view.MarqueeTextView;

import java.util.List;

public class CloudBodAdapter extends BaseAdapter {
    private static final String TAG = "CloudBodAdapter";
    private List<BodRes> bodResList;
    private Context mContext;
    private LiveOffCallBack mLiveOffCallBack;
    /**
     * resbg, resteacher, resaddress and colortype are read with the same index, so each must keep
     * three entries in matching order; position 4, for example, uses index 1 of each.
     */
    private int[] resbg = {R.drawable.item_foreshow_blue_bg,R.drawable.item_living_bg,R.drawable.item_foreshow_yellow_bg};
    private int[] resteacher = {R.drawable.item_foreshow_blue_teacher,R.drawable.teacher_living,R.drawable.item_foreshow_yellow_teacher};
    private int[] resaddress = {R.drawable.item_foreshow_blue_address,R.drawable.item_living_common_address,R.drawable.item_foreshow_yellow_address};
    private String[] colortype = {"#0192e4","#02a763","#dea210"};

    public CloudBodAdapter(Context context, List<BodRes> list, LiveOffCallBack liveOffCallBack) {
        this.mContext = context;
        this.bodResList = list;
        this.mLiveOffCallBack = liveOffCallBack;

    }

    @Override
    public int getCount() {
        return bodResList.size();
    }

    @Override
    public Object getItem(int i) {
        return bodResList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Log.i(TAG, "getView: position " + position);
        ViewHolder viewHolder;
        // Inflation and findViewById run only for new rows; recycled rows reuse the ViewHolder
        // stored as the tag.
        if (null == convertView) {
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
        viewHolder.setPosition(position);
        final BodRes courseInfo = bodResList.get(position);
        // Entries with a non-empty httpUrl show the course name and live time; the rest show the
        // directory name and creation time. Teacher and classroom text are the same in both cases.
        if(!TextUtils.isEmpty(courseInfo.getHttpUrl()))
        {
            viewHolder.tv_className.setText(courseInfo.getCourseName());
            viewHolder.tv_teacher.setText(courseInfo.getLecturerName());
            viewHolder.tv_livetime.setText(courseInfo.getLiveTime());
            viewHolder.tv_classroom.setText(courseInfo.getClassroomName());
        }else {
            viewHolder.tv_className.setText(courseInfo.getDirName());
            viewHolder.tv_teacher.setText(courseInfo.getLecturerName());
            viewHolder.tv_livetime.setText(courseInfo.getCreatedTime());
            viewHolder.tv_classroom.setText(courseInfo.getClassroomName());
        }

        // Colours and background are applied on every bind because a recycled view may come from a
        // row with a different position % 3.
        viewHolder.tv_teacher.setTextColor(Color.parseColor(colortype[position%3]));
        viewHolder.tv_livetime.setTextColor(Color.parseColor(colortype[position%3]));
        viewHolder.tv_classroom.setTextColor(Color.parseColor(colortype[position%3]));
        viewHolder.relativeLayoutbg.setBackgroundResource(resbg[position%3]);
        // The classroom TextView, the power-off icon and the live bar are hidden on every row; the
        // classroom name appears instead through tv_delete below.
        viewHolder.tv_classroom.setVisibility(View.INVISIBLE);
        viewHolder.iv_poweroff.setVisibility(View.INVISIBLE);
        viewHolder.tv_livebar.setVisibility(View.GONE);
        Drawable drawableAddress = mContext.getResources().getDrawable(resaddress[position%3]);
        // setCompoundDrawables draws with the drawable's own bounds, which start out empty, so
        // they are set to its minimum size first or the icon would not show at that size.
        drawableAddress.setBounds(0,0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
        viewHolder.tv_delete.setCompoundDrawables(null, drawableAddress, null, null);
        viewHolder.tv_delete.setText(bodResList.get(position).getClassroomName());
        // Resource 0 removes any background on tv_delete.
        viewHolder.tv_delete.setBackgroundResource(0);
        viewHolder.tv_delete.setTextColor(Color.parseColor(colortype[position%3]));
        Drawable drawableTeacher = mContext.getResources().getDrawable(resteacher[position%3]);
        drawableTeacher.setBounds(0,0, drawableTeacher.getMinimumWidth(), drawableTeacher.getMinimumHeight());
        viewHolder.tv_teacher.setCompoundDrawables(drawableTeacher, null, null, null);
        return convertView;
    }

    /**
     * Swaps the list reference only; nothing here calls notifyDataSetChanged, so the view keeps
     * showing the old rows until that is called.
     */
    public void updateAdapter(List<BodRes> cinfos) {
        bodResList = cinfos;
    }

    private class ViewHolder {
        private int position;
        private MarqueeTextView tv_className;
        private TextView tv_livetime;
        private TextView tv_teacher;
        private TextView tv_classroom;
        private ImageView iv_poweroff;
        private TextView tv_delete;
        private TextView tv_livebar;
        private TextView tv_livetimeresidue;
        private ImageView iv_itemrealPic;
        private RelativeLayout relativeLayoutbg;

        public void setPosition(int position) {
            this.position = position;
        }
    }




}
