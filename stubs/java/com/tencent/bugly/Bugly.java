/* Plain stand-in for the Bugly SDK (crash reporting to a remote service; the served AAR fails bytecode
 * verification under Robolectric): init logs the app id; nothing is sent anywhere. */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    /**
     * No crash handler is installed, unlike Bugly's init, which catches and reports crashes.
     */
    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "crash reporting for app " + appId + " of " + context.getPackageName() + " (not sent: stand-in)");
    }
}
