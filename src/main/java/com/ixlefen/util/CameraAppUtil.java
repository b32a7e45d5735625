/*
 * openCameraApp and onActivityResult work as a pair. The first picks a timestamped file and asks
 * the camera to write there; the second reports that file's path.
 */
package com.ixlefen.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixlefen.bean.ResultBean;

import java.io.File;

/**
 * 打开相机拍一张照片，存入应用的图片目录
 */
public class CameraAppUtil {

	public static final int REQUEST_CODE = 0x0402;

	/**
	 * Held statically between the two calls; if the process restarts in between, it is null and
	 * the result is a failure.
	 */
	private static File sPictureFile;

	public static void openCameraApp(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		sPictureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sPictureFile));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static ResultBean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ResultBean bean = new ResultBean();
		// A non-empty file is required as well as RESULT_OK, so a camera that wrote nothing counts
		// as a failure.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
				&& sPictureFile != null && sPictureFile.length() > 0) {
			bean.result = true;
			bean.path = sPictureFile.getAbsolutePath();
		}
		return bean;
	}
}
