/* Stand-in for andbase's AbTitleBar (served by no registry): a bar with a logo button and a title. */
package com.ab.view.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {
    private final ImageView logoView;
    private final TextView titleView;

    public AbTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new ImageView(context);
        logoView.setVisibility(GONE);
        addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        titleView.setLayoutParams(lp);
    }

    public void setTitleBarHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public void setTitleBarBackground(int res) {
        setBackgroundResource(res);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** Aligns the title: gravity1 horizontally, gravity2 vertically. */
    public void setTitleBarGravity(int gravity1, int gravity2) {
        titleView.setGravity(gravity1 | gravity2);
    }

    public void setLogo(int res) {
        logoView.setImageResource(res);
        logoView.setVisibility(VISIBLE);
    }

    public void setLogoOnClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }
}
