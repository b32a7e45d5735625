/*
 * Converts dp to pixels at the screen's density, rounding to nearest: 3dp at density 1.5 gives
 * 5px.
 */
package com.zenreren.highqualitycourse.util;

import android.content.Context;

public class DensityUtil {
    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
