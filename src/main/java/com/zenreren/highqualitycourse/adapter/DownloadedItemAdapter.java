/*
 * Lists downloaded files with a type icon, a name and a formatted size, plus a checkbox per row in
 * edit mode. Selection state lives in the static isSelected list, one flag per position; the
 * checkbox listener writes it and getView reads it, so every instance of this adapter shares it.
 * The constructor reverses the given list in place, which changes the caller's list order too, and
 * sets one false flag per item.
 */
package com.zenreren.highqualitycourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.download.DownFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi") public class DownloadedItemAdapter extends BaseAdapter {

	private static String TAG = "****DownloadedItemAdapter*****";

	private Context mContext;
	private List<DownFile> mDataList;
	private boolean mbIsEdit = false;

	/**
	 * Indexed by row position; it must hold at least as many entries as mDataList, since getView
	 * reads isSelected.get(position) for every row.
	 */
	public static List<Boolean> isSelected;

	public DownloadedItemAdapter(Context context, List<DownFile> datas) {
		mContext = context;
		mDataList = datas;
		isSelected = new ArrayList<Boolean>();
		if (mDataList != null) {
			Collections.reverse(mDataList);
			for (int i = 0; i < mDataList.size(); i++) {
				isSelected.add(false);
			}
		}
	}

	/**
	 * Replaces the data reference without reversing it and appends one false flag per item to
	 * isSelected; existing flags stay in place.
	 */
	public void setData(List<DownFile> datas) {
		mDataList = datas;
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				isSelected.add(false);
			}
		}
	}

	@Override public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override @SuppressLint("NewApi") public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_downloaded, null);
			holder = new ViewHolder();
			holder.resTypeImg = convertView.findViewById(R.id.id_downloaded_res_type_img);
			holder.resName = convertView.findViewById(R.id.id_downloaded_res_name);
			holder.fileSize = convertView.findViewById(R.id.id_downloaded_file_size);
			holder.checkbox = convertView.findViewById(R.id.id_downloaded_check_box);
			holder.imgLookUpFile = convertView.findViewById(R.id.id_downloaded_open_to);

			// Set once per inflated view. It reads the row position from the checkbox tag when the
			// check changes, because recycling rebinds the same checkbox to other positions.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position = (Integer) buttonView.getTag();
					isSelected.set(position, isChecked);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Edit mode is applied on every bind, so recycled rows take the current mode.
		if (mbIsEdit) {
			holder.imgLookUpFile.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.imgLookUpFile.setVisibility(View.VISIBLE);
			holder.checkbox.setVisibility(View.GONE);
		}
		// Bind the checkbox to the current position, tag first so the listener updates the right entry
		holder.checkbox.setTag(position);
		holder.checkbox.setChecked(isSelected.get(position));
		// Because of this bounds check, a position past the data list leaves the row's icon, name
		// and size as they were last bound.
		if (mDataList != null && position < mDataList.size()) {
			DownFile downfile = mDataList.get(position);
			// File-type icons are consecutive drawable ids starting at this resource
			holder.resTypeImg.setBackgroundResource(R.drawable.filetype_video+downfile.getFileType()-1);
			holder.resName.setText(downfile.getName());
			// For fileType 1 the icon is filetype_video itself, and for fileType 3 it is the id
			// two past it. formatFileSize turns the byte count into a short string with a unit
			// such as kB or MB.
			holder.fileSize.setText(
					Formatter.formatFileSize(mContext, downfile.getTotalLength()));
		}
		return convertView;
	}

	/**
	 * Prepends two spaces and covers the first with an ImageSpan of img_id at its intrinsic size,
	 * aligned to the baseline; the second space stays as a gap before str.
	 */
	private SpannableString addImageSpan(String str, int img_id) {
		SpannableString spanString = new SpannableString("  " + str);
		Drawable drawable = mContext.getResources().getDrawable(img_id);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Stores the flag only; rows pick it up when they are next drawn.
	 */
	public void setEditMode(boolean bIsEdit) {
		mbIsEdit = bIsEdit;
	}

	public static class ViewHolder {
		public ImageView resTypeImg;
		public TextView resName;
		public TextView fileSize;
		public CheckBox checkbox;
		public ImageView imgLookUpFile;
	}

}
