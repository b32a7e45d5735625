/*
 * Subclass that only renames the talk board's circular view for these layouts.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.view;

import android.content.Context;
import android.util.AttributeSet;

/** An ImageView drawn inside a circle: the talk board's one, under the name the user-info layouts use. */
public class CircularImageView extends com.zenreren.talk.CircularImageView {
    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
