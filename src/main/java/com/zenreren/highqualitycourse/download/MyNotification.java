/*
 * Posts and updates the notification of one DownloadTask. downloading() replaces it with an
 * ongoing progress bar on each call, and downloaded() swaps it for a dismissible finished message
 * under the same id. On Android O and later the constructor registers a low-importance channel
 * first, because builders there are created with that channel id.
 */
package com.zenreren.highqualitycourse.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zenreren.highqualitycourse.R;

/**
 * The notification of one download, under the task's notifyId (the service cancels it by that id).
 */
public class MyNotification {
    private static final String CHANNEL = "download";
    private final Context mContext;
    private final NotificationManager mManager;
    private final DownloadTask mTask;

    public MyNotification(Context context, NotificationManager manager, DownloadTask task) {
        mContext = context;
        mManager = manager;
        mTask = task;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shared base of both states: the app icon, with the task's file name as title.
     */
    private Notification.Builder builder() {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, CHANNEL) : new Notification.Builder(mContext);
        return b.setSmallIcon(R.drawable.ic_launcher).setContentTitle(mTask.storeFileName);
    }

    public void downloading(long fileSize, long downloaded) {
        // Whole percent, for example 500 of 2000 gives 25; a size of zero or less shows 0 and an
        // indeterminate bar instead of dividing by zero.
        int percent = fileSize > 0 ? (int) (downloaded * 100 / fileSize) : 0;
        mManager.notify(mTask.notifyId, builder().setOngoing(true).setProgress(100, percent, fileSize <= 0)
                .setContentText(mContext.getString(R.string.downloading) + " " + percent + "%").build());
    }

    public void downloaded() {
        mManager.notify(mTask.notifyId, builder().setAutoCancel(true)
                .setContentText(mContext.getString(R.string.download_over)).build());
    }
}
