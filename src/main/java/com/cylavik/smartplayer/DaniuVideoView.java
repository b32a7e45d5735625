/*
 * Wraps a native SmartPlayer instance in a FrameLayout so video can be played from a URL behind a
 * listener API modeled on ijkplayer's IMediaPlayer. Construction checks hardware H.264 support,
 * creates a rendering SurfaceView, adds it at child index 0 and opens a player with buffer,
 * fast-startup and image-save settings. setVideoPath tears down any previous player, opens a fresh
 * one, applies the URL, decoder, surface, render, audio and latency settings, and starts playback;
 * pause, stop and stopPlayback each stop and close it and zero the handle. Native events arrive
 * through EventHandleV2, which logs them and forwards two of them to the info and error listeners.
 */
package com.cylavik.smartplayer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eventhandle.NTSmartEventCallbackV2;
import com.videoengine.NTRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DaniuVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "DaniuVideoView";

    private SmartPlayerJniV2 mlibPlayer = null;
    /**
     * Native handle returned by SmartPlayerOpen; 0 means no player is open, which setVideoPath
     * checks to decide whether the old player must be closed.
     */
    private long mPlayerHandle;

    private boolean mIsPlaying = false;
    private SurfaceView mSurfaceView;

    private IMediaPlayer.OnErrorListener mOnErrorListener;

    private IMediaPlayer.OnInfoListener mOnInfoListener;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;


    /**
     * Passed to SmartPlayerSetBuffer each time a player is opened.
     */
    private int mPlayBuffer = 1500;

    private boolean isLowLatency = false;
    private boolean isFastStartup = true;

    private boolean mHwDecoder = false;

    /**
     * Passed unchanged to SmartPlayerSetHWRenderMode for every new playback.
     */
    private int hwRenderMode = 1;

    public DaniuVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DaniuVideoView(Context context) {
        this(context, null);
    }

    public DaniuVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    static {
        // Loads the native library once, at class initialization, before any instance can make a
        // SmartPlayerJniV2 call.
        System.loadLibrary("SmartPlayer");
    }

    /**
     * Order matters here: mHwDecoder must be set before setVideoPath reads it, and the surface
     * view must exist before it is added to the layout. If the renderer cannot be created, no
     * player is opened and mPlayerHandle stays 0.
     */
    private void init() {
        mHwDecoder = CommonUtil.isH264HwSupported();

        mlibPlayer = new SmartPlayerJniV2();
        boolean bViewCreated = CreateView();
        if (bViewCreated) {
            inflateLayout(1);

            initAndSetConfig();
        }
    }

    /**
     * Opens a new native player and overwrites mPlayerHandle without closing the previous one, so
     * a caller must close the old handle first, as setVideoPath does. On a 0 handle it returns
     * before any setting is applied.
     */
    private void initAndSetConfig() {
        mPlayerHandle = mlibPlayer.SmartPlayerOpen(getContext());
        if (mPlayerHandle == 0) {
            Log.e(TAG, "surfaceHandle with nil..");
            return;
        }

        //player instance event callback setting...
        mlibPlayer.SetSmartPlayerEventCallbackV2(mPlayerHandle, new EventHandleV2());
        mlibPlayer.SmartPlayerSetBuffer(mPlayerHandle, mPlayBuffer);

        mlibPlayer.SmartPlayerSetFastStartup(mPlayerHandle, isFastStartup ? 1 : 0);

        mlibPlayer.SmartPlayerSaveImageFlag(mPlayerHandle, 1);

    }

    /**
     * Makes the surface fill this layout and inserts it at index 0, beneath any other children.
     */
    private void inflateLayout(int vertical) {
        mSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSurfaceView, 0);
    }

    /**
     * Reuses an existing surface view, or else asks NTRenderer for a non-GL one. It registers this
     * view as the holder callback so surfaceCreated can rebind the hardware render surface.
     * Returns false only when no view could be made.
     */
    private boolean CreateView() {
        boolean bViewCreated;

        if (mSurfaceView == null) {
            boolean is_gl = false;
            mSurfaceView = NTRenderer.CreateRenderer(getContext(), is_gl);
        }

        if (mSurfaceView == null) {
            Log.i(TAG, "Create render failed..");
            bViewCreated = false;
        } else {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (surfaceHolder == null) {
                Log.e(TAG, "CreateView, surfaceHolder with null..");
            }

            surfaceHolder.addCallback(this);
            bViewCreated = true;
        }

        return bViewCreated;
    }

    public void seekTo(int msec) {

    }

    public void start() {

    }

    public boolean isIsPlaying() {
        return mIsPlaying;
    }

    /**
     * Stops and closes the native player, then zeroes the handle so a later setVideoPath opens a
     * new player instead of closing this one a second time.
     */
    public void pause() {
        mlibPlayer.SmartPlayerStopPlay(mPlayerHandle);
        mlibPlayer.SmartPlayerClose(mPlayerHandle);
        mIsPlaying = false;
        mPlayerHandle = 0;
    }

    public void setAspectRatio(int arAspectFitParent) {

    }


    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;

    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    /**
     * A null or empty url logs and returns, leaving any current playback untouched. Otherwise a
     * running player is stopped and closed, and one opened but not playing is closed, before a new
     * one is opened, and every setting is applied before SmartPlayerStartPlay.
     */
    public void setVideoPath(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is null");
            return;
        }

        if (mIsPlaying) {
            mlibPlayer.SmartPlayerStopPlay(mPlayerHandle);
            mlibPlayer.SmartPlayerClose(mPlayerHandle);

            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.VISIBLE);
        } else if (mPlayerHandle != 0) {
            mlibPlayer.SmartPlayerClose(mPlayerHandle);
        }

        // A fresh handle is opened on every call. If opening fails, initAndSetConfig only logs, so
        // the calls below receive handle 0.
        initAndSetConfig();

        mlibPlayer.SmartPlayerSetUrl(mPlayerHandle, url);
        // Hardware decoding is requested only when CommonUtil found a matching H.264 decoder at
        // construction.
        mlibPlayer.SetSmartPlayerVideoHWDecoder(mPlayerHandle, (mHwDecoder ? 1 : 0));

        mlibPlayer.SmartPlayerSetSurface(mPlayerHandle, mSurfaceView);

        mlibPlayer.SmartPlayerSetHWRenderMode(mPlayerHandle, hwRenderMode);

        int audioType = 1;
        mlibPlayer.SmartPlayerSetAudioOutputType(mPlayerHandle, audioType);

        //低延时模式
        mlibPlayer.SmartPlayerSetLowLatencyMode(mPlayerHandle, isLowLatency ? 1 : 0);

        // A nonzero return leaves mIsPlaying false while the handle stays open; the next
        // setVideoPath then closes it through the mPlayerHandle != 0 branch.
        int iPlaybackRet = mlibPlayer.SmartPlayerStartPlay(mPlayerHandle);
        if (iPlaybackRet != 0) {
            Log.e(TAG, "StartPlayback strem failed..");
            return;
        }
        mIsPlaying = true;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public void toggleAspectRatio() {
    }

    /**
     * stopPlayback and stop both delegate to pause, so all three release the native player in the
     * same way.
     */
    public void stopPlayback() {
        pause();
    }

    public void stop() {
        pause();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int in_width, int in_height) {
        Log.i(TAG, "surfaceChanged..");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated..");
        // When the surface is recreated during hardware-decoded playback, the native player is
        // told to bind to the new surface. An idle player, or one using software decoding, gets no
        // update.
        if (mHwDecoder && mIsPlaying) {
            mlibPlayer.SmartPlayerUpdateHWRenderSurface(mPlayerHandle);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed..");
    }


    public boolean isPlaying() {
        return mIsPlaying;
    }


    /**
     * Dispatches on the native event id. Most cases only log, while param1, param2 and param3
     * carry per-event data such as speed, dimensions, percentages or file paths.
     */
    public class EventHandleV2 implements NTSmartEventCallbackV2 {
        private static final String TAG = "EventHandleV2";

        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5) {
            switch (id) {
                case 0x01000001:
                    Log.i(TAG, "开始。。");
                    break;

                case 0x01000002:
                    Log.i(TAG, "连接中。。");
                    break;

                case 0x01000003:
                    Log.i(TAG, "连接失败。。");
                    break;
                case 0x01000004:
                    Log.i(TAG, "连接成功。。");
                    break;

                case 0x01000005:
                    Log.i(TAG, "连接断开。。");
                    break;

                case 0x01000006:
                    Log.i(TAG, "停止播放。。");
                    break;

                case 0x01000021:
                    Log.i(TAG, "[record]开始一个新的录像文件 : " + param3);
                    break;
                case 0x01000022:
                    Log.i(TAG, "[record]已生成一个录像文件 : " + param3);
                    break;

                // param1: 当前下载速度(单位: Byte/s)
                case 0x01000091:
                    // Worked example with integer division: param1 = 250000 Byte/s logs
                    // 250000*8/1000 = 2000 kbps and 250000/1024 = 244 KB/s.
                    Log.i(TAG, "download_speed:" + param1 + "Byte/s, " + param1 * 8 / 1000 + "kbps, " + param1 / 1024 + "KB/s");
                    break;

                // The resolution event is forwarded to the info listener as
                // MEDIA_INFO_BUFFERING_END, with a null player and extra 0, so listeners must not
                // rely on the player argument.
                case 0x01000007:
                    Log.i(TAG, "分辨率信息: width: " + param1 + ", height: " + param2);

                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(null, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                    break;

                // This no-media-data event is the only one that reaches the error listener, with a
                // null player and what and extra both 0.
                case 0x01000008:
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(null, 0, 0);
                    }
                    Log.i(TAG, "收不到媒体数据，可能是url错误。。");
                    break;
                case 0x01000009:
                    Log.i(TAG, "切换播放 URL。。");
                    break;

                case 0x01000081:
                    Log.i(TAG, "Start_Buffering");
                    break;
                case 0x01000082:
                    Log.i(TAG, "Buffering:" + param1 + "%");
                    break;
                case 0x01000083:
                    Log.i(TAG, "Stop_Buffering");
                    break;
                // Snapshot result: a param1 of 0 is logged as success and any other value as
                // failure, while param3 carries the path.
                case 0x0100000A:
                    Log.i(TAG, "快照: " + param1 + " 路径:" + param3);
                    if (param1 == 0) {
                        Log.i(TAG, "截取快照成功。.");
                    } else {
                        Log.i(TAG, "截取快照失败。.");
                    }
                    break;
                // Unknown ids are logged as warnings and otherwise ignored.
                default:
                    Log.w(TAG, "未知信息");
                    break;
            }
        }
    }


}
