/*
 * Converts dp to pixels using the screen density, and adding 0.5 makes the cast round: 3 dp at
 * density 1.5 gives 5.
 */
package com.zenreren.pulltorefreshmenuview.utils;

import android.content.Context;

public class Utils {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
