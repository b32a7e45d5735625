/*
 * Shows a short toast of a string resource, centered on screen instead of at the default bottom
 * position.
 */
package com.zenreren.talk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * <b>功能说明：</b><br>通用Toast提示类<br>
 * <hr>
 */
public class ToastUtil {

	public static void toast(Context context, int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
