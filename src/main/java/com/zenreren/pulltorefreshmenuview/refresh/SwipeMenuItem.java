/*
 * Plain settings for one menu button, which SwipeMenuListView reads directly when it builds the
 * button's TextView. The Context argument is ignored.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu. */
public class SwipeMenuItem {
    Drawable background;
    /**
     * width becomes the button's layout width in pixels and stays 0 unless set. titleSize defaults
     * to 14 and goes to TextView.setTextSize, so it is in sp.
     */
    int width, titleSize = 14, titleColor;
    String title;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
