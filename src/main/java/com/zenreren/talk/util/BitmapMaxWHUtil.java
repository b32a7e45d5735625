/*
 * Computes how wide a picture in a talk list row may be: the screen width minus the row padding,
 * the author photo, and the photo's right margin counted twice.
 */
package com.zenreren.talk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.ixlefen.util.ResUtil;
import com.zenreren.talk.res.DimenRes;

/**
 * <b>功能说明：</b><br>缩小Bitmap测量图片的最大宽高实用类<br>
 * <hr>
 */
public class BitmapMaxWHUtil {

	/**
	 * 获取Bitmap缩小的最大宽度
	 * @param context
	 * 	上下文
	 * @return
	 * 	Bitmap缩小的最大宽度
	 */
	public static int getBitmapMaxWidth(Context context) {
		ResUtil resUtil = new ResUtil(context);
		Resources resources = context.getResources();
		// The context must be an Activity, or this cast throws.
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		float parentPadding = resources.getDimension(resUtil.getIdFromDimen(DimenRes.talk_parentLinearLayout_padding_listview_item1));
		float photoImageViewWidth = resources.getDimension(resUtil.getIdFromDimen(DimenRes.talk_photoImageView_wh_listview_item1));
		float photoImageViewMarginRight = resources.getDimension(resUtil.getIdFromDimen(DimenRes.talk_photoImageView_margin_r_listview_item1));
		// Example: a 1080 px screen with padding 20, photo 120 and margin 15 gives 1080 - (20 +
		// 120 + 30) = 910.
		screenWidth -= (int) (parentPadding + photoImageViewWidth + photoImageViewMarginRight * 2.0F);
		return screenWidth;
	}
}
