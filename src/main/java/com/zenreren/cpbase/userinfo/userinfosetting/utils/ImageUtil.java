/*
 * Thin helpers around the BitmapUtils loader for profile photos.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.utils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/** The image loader for profile photos. */
public class ImageUtil {

    /**
     * Returns a new loader on each call, caching under cachePath; callers that want one shared
     * cache keep the instance.
     */
    public static BitmapUtils create(Context context, String cachePath) {
        return new BitmapUtils(context, cachePath);
    }

    /** Shows the loaded photo in the view (the loader's default handling). */
    public static class BaseBitmapCallBack extends BitmapLoadCallBack<View> {
    }
}
