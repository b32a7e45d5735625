/* Stand-in for KLog (com.socks.library, served by no registry): logs to android.util.Log, tagged with the calling class and line. */
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void w(Object msg) {
        log(Log.WARN, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, msg);
    }

    private static void log(int priority, Object msg) {
        StackTraceElement s = new Throwable().getStackTrace()[2];
        String cls = s.getClassName();
        Log.println(priority, cls.substring(cls.lastIndexOf('.') + 1),
                "[ (" + s.getFileName() + ":" + s.getLineNumber() + ")#" + s.getMethodName() + " ] " + msg);
    }
}
