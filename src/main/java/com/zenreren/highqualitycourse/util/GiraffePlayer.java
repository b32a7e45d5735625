/*
 * Keeps at most one framework MediaPlayer and replaces it on each play call. Both the surface
 * callback and play hand the current holder to the player, so whichever comes second (surface
 * creation or player creation) attaches the display. The prepared and playWhenReady flags gate the
 * transport calls. Before preparation ends, start and pause only record the wish, and seeks and
 * position queries do nothing or return 0. Panel visibility is only reported to a listener, with a
 * handler-posted auto-hide.
 */
package com.zenreren.highqualitycourse.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The recorded-video player of CloudBodPlayActivity: plays a URL or a local file through the
 * framework's MediaPlayer on the layout's `video_view`, shows `app_video_loading` while it
 * prepares or buffers and `app_video_status_text` on error, and toggles the activity's control
 * panel on a tap on `app_video_box` (hidden again after five seconds).
 */
public class GiraffePlayer {
    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnControlPanelVisibilityChangeListener {
        void change(boolean isShowing);
    }

    /**
     * Milliseconds the panel stays up after it is shown, before autoHide hides it.
     */
    private static final int HIDE_TIMEOUT = 5000;
    private final View loading;
    private final TextView status;
    /**
     * Created on the constructing thread, so autoHide runs on that thread's looper.
     * removeCallbacks works because the same Runnable instance is always posted.
     */
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    /**
     * True only between onPrepared and the next release. Transport calls and getters check it
     * before touching mediaPlayer.
     */
    private boolean prepared;
    /**
     * Whether playback should begin once prepared. A pause during preparation clears it, so
     * onPrepared will not start.
     */
    private boolean playWhenReady;
    /**
     * The last value sent to the panel listener, flipped on each tap of the video box.
     */
    private boolean panelShowing;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnControlPanelVisibilityChangeListener panelListener;
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            showPanel(false);
        }
    };

    public GiraffePlayer(Activity activity, boolean live) {
        SurfaceView surface = activity.findViewById(R.id.video_view);
        loading = activity.findViewById(R.id.app_video_loading);
        status = activity.findViewById(R.id.app_video_status_text);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                // Kept so that a player created later in play can attach to this surface.
                holder = h;
                if (mediaPlayer != null) mediaPlayer.setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                // Only the display is detached when the surface goes. Playback state and the
                // player itself are left as they are.
                holder = null;
                if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            }
        });
        activity.findViewById(R.id.app_video_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(!panelShowing);
            }
        });
    }

    /**
     * Each setter replaces any earlier listener and returns this, so calls can be chained after
     * construction.
     */
    public GiraffePlayer onComplete(Runnable complete) {
        completeListener = complete;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public GiraffePlayer onControlPanelVisibilityChange(OnControlPanelVisibilityChangeListener listener) {
        panelListener = listener;
        return this;
    }

    public void play(String url) {
        // Releasing first keeps at most one MediaPlayer alive and clears both flags for the new
        // source.
        release();
        // Any status other than -1 hides an error text left from a previous attempt.
        statusChange(0);
        loading.setVisibility(View.VISIBLE);
        // Set after release, which cleared it, so the new source starts as soon as it is prepared.
        playWhenReady = true;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                loading.setVisibility(View.GONE);
                // If pause ran while preparing, playWhenReady is false and the player stays
                // prepared but idle until start.
                if (playWhenReady) p.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (completeListener != null) completeListener.run();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                // Buffering start and end toggle the spinner. The listener still hears every info
                // code, buffering included.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) loading.setVisibility(View.VISIBLE);
                else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) loading.setVisibility(View.GONE);
                if (infoListener != null) infoListener.onInfo(what, extra);
                return true;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                // An error only hides the spinner here. Showing the error text is up to the
                // listener, for instance through statusChange(-1).
                loading.setVisibility(View.GONE);
                if (errorListener != null) errorListener.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // A surface that already exists is attached now. Otherwise surfaceCreated attaches it
            // later.
            if (holder != null) mp.setDisplay(holder);
            mp.setDataSource(url);
            // Preparation is asynchronous, and onPrepared or onError reports the outcome.
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            loading.setVisibility(View.GONE);
            if (errorListener != null) errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        playWhenReady = true;
        // Before preparation only the flag changes, and onPrepared then starts playback.
        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void stop() {
        // After release, prepared is false, so start, pause and the getters never reach the null
        // player until play runs again.
        release();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec, boolean showControlPanel) {
        if (prepared) mediaPlayer.seekTo(msec);
        // Showing the panel also restarts its five-second hide timer, even when nothing was
        // prepared and no seek happened.
        if (showControlPanel) showPanel(true);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * -1 shows the error text over the video; any other status clears it.
     */
    public void statusChange(int newStatus) {
        if (newStatus == -1) {
            loading.setVisibility(View.GONE);
            status.setText("视频播放出错");
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    private void showPanel(boolean show) {
        // Removing any pending hide first means each show restarts the full timeout, and a hide
        // cancels a stale one.
        handler.removeCallbacks(autoHide);
        panelShowing = show;
        if (show) handler.postDelayed(autoHide, HIDE_TIMEOUT);
        // The listener is told on every call, even when the state did not change.
        if (panelListener != null) panelListener.change(show);
    }

    private void release() {
        // Clearing both flags before releasing makes every transport call and getter fall back to
        // a no-op or 0.
        prepared = false;
        playWhenReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
