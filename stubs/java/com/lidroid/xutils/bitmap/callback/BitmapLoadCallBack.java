/* Stand-in for xUtils 2's BitmapLoadCallBack (served by no registry): told on the main thread how a
 * BitmapUtils.display ended; by default it shows the bitmap (or the failure drawable) in the view. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public abstract class BitmapLoadCallBack<T extends View> {
    /**
     * xUtils' version of this callback also passes the display config and where the bitmap came
     * from.
     */
    public void onLoadCompleted(T container, String uri, Bitmap bitmap) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
    }

    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (drawable != null && container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
    }
}
