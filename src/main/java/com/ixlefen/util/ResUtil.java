/*
 * Resolves resource ids by name and type in the context's own package through getIdentifier, so
 * callers can reach layouts, views, strings, dimens, colors and drawables without a compiled R
 * class.
 */
package com.ixlefen.util;

import android.content.Context;

/**
 * 按名称取资源ID：库代码不依赖宿主的R，在宿主包里按名称查找。
 */
public class ResUtil {

	private Context mContext;

	public ResUtil(Context context) {
		mContext = context;
	}

	private int get(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, and every getter
		// passes that 0 on unchanged.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public int getIdFromLayout(String name) {
		return get(name, "layout");
	}

	public int getIdFromView(String name) {
		return get(name, "id");
	}

	public int getIdFromString(String name) {
		return get(name, "string");
	}

	public int getIdFromDimen(String name) {
		return get(name, "dimen");
	}

	public int getIdFromColor(String name) {
		return get(name, "color");
	}

	public int getIdFromDrawable(String name) {
		return get(name, "drawable");
	}
}
