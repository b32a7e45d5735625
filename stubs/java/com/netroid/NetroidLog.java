/* Stand-in for Netroid's NetroidLog (served by no registry): logs under the tag Netroid. */
package com.netroid;

import android.util.Log;

public class NetroidLog {
    public static void e(String msg) {
        Log.e("Netroid", String.valueOf(msg));
    }
}
