/* Plain stand-in for the Bugly SDK (crash reporting to a remote service; the served AAR fails bytecode
 * verification under Robolectric): init records the app id and logs; nothing is sent anywhere. */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Log.i("Bugly", "crash reporting for app " + appId + " of " + context.getPackageName() + " (not sent: stand-in)");
    }
}
