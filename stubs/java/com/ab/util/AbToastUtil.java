/* Stand-in for andbase's AbToastUtil (andbase is served by no registry): shows toasts. */
package com.ab.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AbToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the toast from any thread, on the main thread. */
    public static void showToastInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(context, text));
    }
}
