/* Stand-in for andbase's AbViewUtil (served by no registry): unit conversion. */
package com.ab.util;

import android.content.Context;

public class AbViewUtil {
    public static float dip2px(Context context, float dipValue) {
        return dipValue * context.getResources().getDisplayMetrics().density;
    }
}
