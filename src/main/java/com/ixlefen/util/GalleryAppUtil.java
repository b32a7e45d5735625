/*
 * Starts the system image picker and turns its reply into a file path inside a ResultBean. The
 * host Activity must pass its own onActivityResult arguments to onActivityResult here. A file Uri
 * gives its path directly, and any other Uri is queried for the media DATA column. The result flag
 * is true only when a path was found.
 */
package com.ixlefen.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixlefen.bean.ResultBean;

/**
 * 打开图库选择一张图片，并从返回结果中取得图片路径
 */
public class GalleryAppUtil {

	public static final int REQUEST_CODE = 0x0401;

	public static void openGalleryApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static ResultBean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ResultBean bean = new ResultBean();
		// Any other request, a cancelled pick or an empty reply returns the fresh bean without
		// setting its path or result.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return bean;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			bean.path = uri.getPath();
		} else {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					bean.path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		bean.result = bean.path != null;
		return bean;
	}
}
