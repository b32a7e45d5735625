/*
 * Drives a DaniuVideoView together with the loading, status and panel views of the same activity
 * layout. play() shows the loading view and hides the status; any info callback hides loading, and
 * an error callback hides loading and shows the status. Callers attach listeners through the
 * chained on* setters. The panel toggles on taps on app_video_box and hides itself after
 * PANEL_TIMEOUT, but it only reports visibility to panelListener and changes no view itself.
 */
package com.zenreren.highqualitycourse.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavik.smartplayer.DaniuVideoView;
import com.zenreren.highqualitycourse.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播播放器: 控制界面中的 DaniuVideoView (video_view) 和 app_video_* 面板。
 * DaniuVideoView 的回调来自 SDK 线程, 这里转到主线程。
 */
public class DaniuPlayer {
    /**
     * Milliseconds before the panel auto-hides: shown at 0, hidden at 8000 unless toggled in
     * between.
     */
    private static final int PANEL_TIMEOUT = 8000;
    private final Activity activity;
    private final DaniuVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnControlPanelVisibilityChangeListener panelListener;
    /**
     * Starts true because the panel counts as shown on creation; the constructor arms the first
     * hide.
     */
    private boolean isShowing = true;
    /**
     * Wall-clock time of the last play(); 0 until then.
     */
    private long startTime;

    /**
     * Posted with a delay and removed on every toggle, so at most one hide is pending.
     */
    private final Runnable hidePanel = new Runnable() {
        @Override
        public void run() {
            showPanel(false);
        }
    };

    public DaniuPlayer(Activity activity, boolean isLive) {
        this.activity = activity;
        // The layout with video_view and the app_video_* ids must be set before construction, or
        // these lookups return null.
        videoView = activity.findViewById(R.id.video_view);
        if (isLive) {//直播没有进度条
            activity.findViewById(R.id.app_video_bottom_box).setVisibility(View.GONE);
        }
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.app_video_loading).setVisibility(View.GONE);
                        if (infoListener != null) infoListener.onInfo(what, extra);
                    }
                });
                return true;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, final int what, final int extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.app_video_loading).setVisibility(View.GONE);
                        activity.findViewById(R.id.app_video_status).setVisibility(View.VISIBLE);
                        if (errorListener != null) errorListener.onError(what, extra);
                    }
                });
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Posted only if a listener is set when completion happens; a listener set later
                // misses that event.
                if (completeListener != null) handler.post(completeListener);
            }
        });
        activity.findViewById(R.id.app_video_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(!isShowing);
            }
        });
        // First auto-hide timer; a tap before it fires cancels it and re-arms it.
        handler.postDelayed(hidePanel, PANEL_TIMEOUT);
    }

    private void showPanel(boolean show) {
        isShowing = show;
        // The pending hide is always cancelled first, so after a fresh show it can never fire
        // early.
        handler.removeCallbacks(hidePanel);
        if (show) handler.postDelayed(hidePanel, PANEL_TIMEOUT);
        if (panelListener != null) panelListener.change(show);
    }

    public DaniuPlayer onComplete(Runnable callback) {
        completeListener = callback;
        return this;
    }

    public DaniuPlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public DaniuPlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public DaniuPlayer onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
        panelListener = listener;
        return this;
    }

    public void play(String url) {
        // Reset on each play, so elapsed time counts from the latest stream.
        startTime = System.currentTimeMillis();
        activity.findViewById(R.id.app_video_status).setVisibility(View.GONE);
        activity.findViewById(R.id.app_video_loading).setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
    }

    public void stop() {
        videoView.stop();
    }

    /** 直播已播放的时长(毫秒) */
    public long getCurrentPosition() {
        // For example, 5000 ms after play() this returns 5000, and before any play() it returns 0.
        // It is elapsed wall time, not stream position, and stop() does not reset it.
        return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    /** 提示文字的大小(sp) */
    public void setStatusTextSize(int size) {
        ((TextView) activity.findViewById(R.id.app_video_status_text)).setTextSize(size);
    }

    /** 横屏时全屏 */
    public void onConfigurationChanged(Configuration newConfig) {
        // Any other orientation, including undefined, clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * what and extra are passed on unchanged from the IMediaPlayer callback, on the main thread.
     */
    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnControlPanelVisibilityChangeListener {
        void change(boolean isShowing);
    }
}
