/*
 * Shows a two-button AlertDialog built from string resource ids and forwards its events to one
 * listener.
 */
package com.zenreren.talk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 删除确认对话框
 */
public class DeleteDialogUtil {

	public interface OnDeleteDialogListener {
		void dismiss();

		void cancel();

		void confirm();
	}

	/**
	 * listener must not be null. A button press also dismisses the dialog, so dismiss follows
	 * cancel or confirm. Closing the dialog any other way calls only dismiss.
	 */
	public static void showDialog(Context context, int titleId, int messageId, int negativeId, int positiveId,
			final OnDeleteDialogListener listener) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
				.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.dismiss();
					}
				}).show();
	}
}
