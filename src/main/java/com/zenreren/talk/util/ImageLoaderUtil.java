/*
 * Loads an image url into an ImageView through the shared Picasso instance. The Context is unused,
 * and an empty url is passed as null.
 */
package com.zenreren.talk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 按地址异步加载图片到ImageView（Picasso）
 */
public class ImageLoaderUtil {

	public ImageLoaderUtil(Context context) {
	}

	public void display(ImageView imageView, String url) {
		Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
	}
}
