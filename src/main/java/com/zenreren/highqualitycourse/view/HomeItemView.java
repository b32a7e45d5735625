/*
 * Builds its children in code: a text that takes all free width, then a ">" arrow, both vertically
 * centred. The text starts from the layout's android:text attribute and can be replaced later
 * through setmTextStr.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A clickable row of the person centre: its text (android:text) and an arrow. */
public class HomeItemView extends LinearLayout {
    private TextView mText;

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Only android:text is requested, so index 0 refers to it. A missing attribute gives null
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mText = new TextView(context);
        mText.setText(a.getText(0));
        // Recycled right after reading, since TypedArray instances are pooled.
        a.recycle();
        mText.setTextSize(16);
        // Width 0 with weight 1 lets the text fill the free space and pushes the arrow to the
        // right edge.
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText(">");
        addView(arrow);
    }

    public void setmTextStr(String text) {
        mText.setText(text);
    }
}
