/*
 * Loads bitmaps no larger than a target size. A bounds-only decode picks a power-of-two sample
 * size, then scale shrinks the result to fit while keeping the aspect ratio.
 */
package com.ixlefen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标宽高缩小读取图片
 */
public class BitmapUtil {

	public static Bitmap getBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, options), w, h);
	}

	public static Bitmap getBitmap(Context context, int resId, int w, int h) {
		return scale(BitmapFactory.decodeResource(context.getResources(), resId), w, h);
	}

	private static int sampleSize(BitmapFactory.Options options, int w, int h) {
		int size = 1;
		// Doubles the sample size while the halved image still covers the target; 4000×3000 to
		// 1000×750 gives 4. Zero or negative targets keep 1.
		while (w > 0 && h > 0 && options.outWidth / (size * 2) >= w && options.outHeight / (size * 2) >= h) {
			size *= 2;
		}
		return size;
	}

	/** 等比缩小到w×h以内，不放大 */
	private static Bitmap scale(Bitmap bitmap, int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0 || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
			return bitmap;
		}
		// The smaller ratio keeps both sides inside the target; 1200×800 into 600×600 uses 0.5 and
		// gives 600×400.
		float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}
}
