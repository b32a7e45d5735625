/*
 * Sends an image to the crop action and reads back the cropped file. cropPicture must come before
 * onActivityResult, which reports the path chosen by the last cropPicture call.
 */
package com.ixlefen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixlefen.bean.ResultBean;

import java.io.File;

/**
 * 调用系统裁剪，把图片裁成正方形存入应用的图片目录
 */
public class CropPictureAppUtil {

	public static final int REQUEST_CODE = 0x0403;

	private static File sCropFile;

	public static void cropPicture(Activity activity, Uri uri) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		sCropFile = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 ask for a square selection.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// return-data false together with EXTRA_OUTPUT asks for the crop to be written to
		// sCropFile rather than returned in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static ResultBean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ResultBean bean = new ResultBean();
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
				&& sCropFile != null && sCropFile.length() > 0) {
			bean.result = true;
			bean.path = sCropFile.getAbsolutePath();
		}
		return bean;
	}
}
