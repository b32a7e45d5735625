/*
 * Shows each LiveAddressInfo as a row with its address, a checkbox set from the entry's ischeck
 * flag, and a gray or white background set from its isfocus flag. Changing a checkbox writes the
 * new state back to the entry and reports the position and state to the LiveAddressCallback.
 * Because the row's state comes from the entries, the list can be redrawn after the callback
 * changes them.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.LiveAddressCallback;
import com.zenreren.highqualitycourse.model.LiveAddressInfo;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
    private Context mContext;
    private int checkedPosition =-1;
    private GradeAdapter liveAdapter;
    private List<LiveAddressInfo> choiceList;
    private LiveAddressCallback mAddressCallback;
    private static final String TAG = "GradeAdapter";

    public GradeAdapter(Context context, List<LiveAddressInfo> choiceList,LiveAddressCallback addressCallback) {
        this.mContext = context;
        this.choiceList = choiceList;
        this.mAddressCallback = addressCallback;
        liveAdapter = this;
    }

    @Override
    public int getCount() {
        // choiceList must not be null.
        return choiceList.size();
    }

    @Override
    public Object getItem(int i) {
        return choiceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Reads the entry before the row is bound, so the position must be within choiceList.
        Log.i(TAG, "getView: position " + position + "         ischeck " + choiceList.get(position).ischeck());
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_newlive_choice, null);
            holder = new ViewHolder();
            holder.tv_Name = view.findViewById(R.id.tv_newlive_name);
            holder.rlgrade = view.findViewById(R.id.rl_gradechociebg);
            holder.checkBox = view.findViewById(R.id.cb_gradenewlive);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();

        }
        // The listener is dropped while the row takes its state and set after, so binding a
        // recycled checkbox reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.tv_Name.setText(choiceList.get(position).getAddress());
        if (choiceList.get(position).ischeck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Attaches a new listener only after the checkbox has taken the entry's state, so the
        // setChecked calls above do not reach the callback.
        holder.setPosition(position);
        // A focused entry gets a gray background and every other entry a white one.
        if (choiceList.get(position).isfocus()) {
            holder.rlgrade.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else {
            holder.rlgrade.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return view;
    }

    private class ViewHolder {
        private int position;
        private CheckBox checkBox;
        private TextView tv_Name;
        RelativeLayout rlgrade;

        public void setPosition(int position) {
            this.position = position;
            // When a box is checked, the callback runs before the entry's flag is set. When it is
            // unchecked, the flag is cleared first. A callback reading choiceList therefore sees
            // the old state on check and the new state on uncheck.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        mAddressCallback.addressCallback(position, b);
                        Log.i(TAG, "onCheckedChanged: checkedPosition " + checkedPosition);
                        choiceList.get(position).setIscheck(true);
                    } else {
                        choiceList.get(position).setIscheck(false);
                        mAddressCallback.addressCallback(position, b);
                    }
                }
            });
        }
    }
}
