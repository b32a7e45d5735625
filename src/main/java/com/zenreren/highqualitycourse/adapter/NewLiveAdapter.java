/*
 * Lists LiveAddressInfo choices as rows with a name and a checkbox, keeping each item's checked
 * flag in sync with the user's taps. getView binds a cached ViewHolder, setPosition attaches a
 * listener that writes the checkbox state back into the list, and the box is then set from the
 * model's flag. updateAdapter replaces the list and redraws at once.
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
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.LiveAddressCallback;
import com.zenreren.highqualitycourse.model.LiveAddressInfo;

import java.util.List;

public class NewLiveAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveAddressInfo> choiceList;
	private LiveAddressCallback mAddressCallback;

	private static final String TAG = "NewLiveAdapter";
	private NewLiveAdapter liveAdapter;



	public NewLiveAdapter(Context context, List<LiveAddressInfo> list, LiveAddressCallback addressCallback) {
		this.mContext = context;
		this.choiceList = list;
		this.mAddressCallback = addressCallback;
		liveAdapter=this;
	}


	@Override
	public int getCount() {
		return choiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return choiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public void updateAdapter(List<LiveAddressInfo> list) {
		this.choiceList = list;
		// Triggers a rebind of the visible rows, so the new list's names and check states appear
		// immediately.
		notifyDataSetChanged();
	}
	private int checkedPosition=-1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView: position " + position+"         ischeck "+choiceList.get(position).ischeck());
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newlive_choice, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_Name = convertView.findViewById(R.id.tv_newlive_name);
			viewHolder.checkBox=convertView.findViewById(R.id.cb_gradenewlive);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Must run before setChecked below: setChecked on a recycled row fires the listener, and
		// only the new listener writes to this position; with the old one attached, this row's
		// state would be copied into the item at its previous position.
		viewHolder.setPosition(position);
		viewHolder.tv_Name.setText(choiceList.get(position).getAddress());

		// The box is set from the model on every bind so a recycled row never shows another row's
		// check state.
		if(choiceList.get(position).ischeck()){
			viewHolder.checkBox.setChecked(true);
		}else{
			viewHolder.checkBox.setChecked(false);
		}

		return convertView;
	}

	private class ViewHolder {

		private TextView tv_Name ;
		private CheckBox checkBox;
		private int position;

		public void setPosition(final int position) {
			this.position = position;

			// Looks up choiceList when the box changes, so after updateAdapter the listener writes
			// into the new list at the captured position.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
					if(checked){
						choiceList.get(position).setIscheck(true);
					}else {
						choiceList.get(position).setIscheck(false);
					}
				}
			});

		}

	}


}
