/*
 * Shows a dialog with a title and a list of operations, built from layouts and ids looked up by
 * name through ResUtil. Choosing a row closes the dialog and reports that row's operate code.
 * OnOperateListener.dismiss runs on every close, including after a choice.
 */
package com.ixlefen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.bean.OperateBean;

import java.util.ArrayList;

/**
 * 带标题的操作列表对话框，选中一项后回调其操作码
 */
public class DialogUtil {

	private ResUtil mResUtil;

	public DialogUtil(Context context) {
		mResUtil = new ResUtil(context);
	}

	public interface OnOperateListener {
		void operate(int operate);

		void dismiss();
	}

	public void dialog(Context context, String title, final ArrayList<OperateBean> dataList, final OnOperateListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mResUtil.getIdFromLayout("emoji_dialog"));
		((TextView) dialog.findViewById(mResUtil.getIdFromView("titleText"))).setText(title);
		final int textId = mResUtil.getIdFromView("operateText");
		ListView listView = dialog.findViewById(mResUtil.getIdFromView("listView"));
		// getView is overridden because ArrayAdapter would otherwise fill textId with
		// OperateBean's toString; this way each row shows the bean's text.
		listView.setAdapter(new ArrayAdapter<OperateBean>(context, mResUtil.getIdFromLayout("emoji_dialog_listview_item"), textId, dataList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(textId)).setText(getItem(position).text);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// dataList is the same list the adapter was built on, so the clicked position
				// indexes the same bean that was shown.
				listener.operate(dataList.get(position).operate);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.dismiss();
			}
		});
		dialog.show();
	}
}
