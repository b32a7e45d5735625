/*
 * Shows short toasts by posting to the main looper, so background threads can call it; the toast
 * appears once the main thread is free.
 */
package com.example.multichatroom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Tool {
    /** 提示; 任何线程都可调用 */
    public static void initToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
