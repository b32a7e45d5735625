/*
 * Plays a course video, either a local file given by path or a network resource, under a custom
 * control panel built on GiraffePlayer. When not opened from downloads, it plays the resource's
 * httpUrl directly when one is set. Otherwise it fetches the directory's recordings through
 * ApiService and plays whichever one the Spinner selects. A main-thread Handler runs three timed
 * messages: hiding the panel after five seconds, refreshing the time display each second while the
 * panel shows, and applying a deferred seek one second after the last skip click. The fields
 * mposition, isDragging, isonclick and misShowing are shared by the click handlers, the seek bar
 * listener and the Handler, and they decide what each message does.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.BodRes;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.highqualitycourse.services.DownloadService;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.GiraffePlayer;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.zenreren.highqualitycourse.view.MarqueeTextView;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CloudBodPlayActivity extends BaseActivity {
    @BindView(R.id.tv_cloudbod_coursename)
    MarqueeTextView tvCloudbodCoursename;
    @BindView(R.id.iv_cloudbod_return)
    ImageView ivCloudbodReturn;
    @BindView(R.id.tv_cloudbod_classroom)
    TextView tvCloudbodClassroom;
    @BindView(R.id.iv_cloudbod_disscuss)
    ImageView ivCloudbodDisscuss;
    @BindView(R.id.iv_cloudbod_download)
    ImageView ivCloudbodDownload;
    @BindView(R.id.rl_cloudbod_titile)
    RelativeLayout rlCloudbodTitile;
    @BindView(R.id.iv_cloudbod_play)
    ImageView ivCloudbodPlay;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.seekBarTime)
    SeekBar seekBarTime;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.iv_cloudbod_speed)
    ImageView ivCloudbodSpeed;
    @BindView(R.id.iv_cloudbod_back)
    ImageView ivCloudbodBack;
    @BindView(R.id.rl_cloudbod_admin)
    RelativeLayout rlCloudbodAdmin;
    private static final String TAG = "CloudBodPlayActivity";
    private GiraffePlayer player;
    /**
     * Holds milliseconds; zero doubles as "no skip pending", so the next moveTime reads the live
     * position from the player instead.
     */
    private int mposition;//用来暂时存储点击前视频播放的位置，在滑动seekBar后，该值理论上应该是0的，如果不是0，说明一直在点击
    private boolean isDragging;//解决拖动seekvar的问题
    private final int HIDE_PANEL = 0;
    private final int UPDATE_VIDEO_TIME = 1;
    private final int UPDATE_VIDEO_SEEKTO = 2;
    private boolean misShowing = true;//默认isshow为true，视频一开始播放，则在5s后将其隐藏
    private boolean isonclick = false;//点击控制按钮，则将此值设置为true
    private BodRes mRes;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    private Resource mCurrentResInfo;//当前选中要播放预览的资源信息
    private boolean isFromDownload;//是否从下载界面跳转来

    /**
     * Runs on the thread that created the activity, so every message it handles may touch views
     * directly; the three what-codes are HIDE_PANEL, UPDATE_VIDEO_TIME and UPDATE_VIDEO_SEEKTO.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PANEL:
                    //5s后，将控制面板设置为不显示
                    misShowing = false;
                    hideshowInfo();
                    break;
                case UPDATE_VIDEO_TIME:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_TIME");
                    setProgress();
                    if (misShowing)//如果控制面板显示，在播放进行中每隔一秒刷新一次
                        sendMessageDelayed(obtainMessage(UPDATE_VIDEO_TIME), 1000);
                    break;
                case UPDATE_VIDEO_SEEKTO:
                    Log.i(TAG, "handleMessage: UPDATE_VIDEO_SEEKTO");
                    // Applies the position accumulated by one or more moveTime clicks, then clears
                    // it so the next skip starts again from the player's actual position.
                    player.seekTo(mposition, false);
                    mposition = 0;
                    break;
                default:
            }
        }
    };

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Log.d(TAG, "onPrepared: ");
        }
    };
    //拖动进度
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private int seekPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Progress runs from 0 to 1000 (see setMax in onCreate), so it is a per-mille of the
            // duration; with a 120000 ms video, progress 250 gives 30000 ms, shown as 00:00:30.
            int newPosition = (int) (player.getDuration() * progress * 1.0 / 1000);
            seekPosition = newPosition;
            tvCurrentTime.setText(generateTime(newPosition));
            Log.i(TAG, "onProgressChanged: newPosition " + newPosition + " progress  " + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Setting isDragging stops setProgress from overwriting the previewed time while the
            // thumb moves. Seeding seekPosition with the current position means a tap without
            // movement seeks back to where playback already was.
            isDragging = true;
            seekPosition = (int) player.getCurrentPosition();
            // Cancels the pending hide so the panel cannot disappear under the user's finger;
            // showInfo in onStopTrackingTouch restarts the timer.
            mhandler.removeMessages(HIDE_PANEL);
            player.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i(TAG, "onStopTrackingTouch: seekPosition " + seekPosition);
            // Seeks to the last position the user dragged to (where the touch began if the thumb
            // did not move), resumes playback, and showInfo
            // restarts the five-second hide timer.
            player.seekTo(seekPosition, false);
            player.start();
            isDragging = false;
            showInfo();
        }
    };
    /**
     * Mirrors the player's own panel visibility into misShowing and shows or hides this activity's
     * panel to match; showing also restarts the one-second time refresh.
     */
    private GiraffePlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new GiraffePlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
            misShowing = isShowing;
            if (misShowing) {
                showInfo();
            } else {
                hideshowInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_bod_play);
        ButterKnife.bind(this);

        player = new GiraffePlayer(this, false);

        player.onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "video play completed", Toast.LENGTH_SHORT).show();
            }
        }).onInfo(new GiraffePlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        break;
                }

            }
        }).onError(new GiraffePlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                player.statusChange(-1);
                Toast.makeText(getApplicationContext(), "video play error", Toast.LENGTH_SHORT).show();
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener)
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                    }
                });

        //获取传递过来的数据
        isFromDownload = getIntent().getBooleanExtra("isFromDownload", false);
        // Downloaded files arrive as a plain path under "videoUrl", while browsing passes a BodRes
        // under "Resource".
        if (isFromDownload) {
            String videoPath = getIntent().getStringExtra("videoUrl");
            playLocalVideo(videoPath);
        } else {
            mRes = getIntent().getParcelableExtra("Resource");
            //如果httpurl是空的，则走原来的老逻辑，如果不是空的，就直接播放httpurl
            if (TextUtils.isEmpty(mRes.getHttpUrl())) {
                init();
            } else {
                tvCloudbodCoursename.setText(mRes.getCourseName());
                // Builds a Resource from the BodRes fields so the discuss and download buttons
                // work on the same kind of object the Spinner path uses.
                if (mCurrentResInfo == null)
                    mCurrentResInfo = new Resource();
                mCurrentResInfo.setTypeFlag(1);
                mCurrentResInfo.setCourseName(mRes.getDirName());
                mCurrentResInfo.setResUrl(mRes.getHttpUrl());
                mCurrentResInfo.setResId(mRes.getResID());
                mCurrentResInfo.setResName(mRes.getResName());
                String url = mCurrentResInfo.getResUrl();
                if (ConstDefine.isInternet) {
                    //外网环境下替换 ip
                    player.play(transEncodeUrl(ToolUtil.replaceWithInternetIp(url)));
                } else {
                    player.play(transEncodeUrl(url));
                }
                // The download button is only offered for network resources; playLocalVideo hides
                // it.
                ivCloudbodDownload.setVisibility(View.VISIBLE);
            }
        }

        // Starts the first five-second hide timer, matching misShowing's initial true value.
        mhandler.sendEmptyMessageDelayed(HIDE_PANEL, 5000);
        //设置播放进度seekbar
        seekBarTime.setMax(1000);
        seekBarTime.setOnSeekBarChangeListener(mSeekListener);
    }

    private void playLocalVideo(String videoPath) {
        player.play(videoPath);
        // Takes the text after the last slash, so "/sdcard/dl/a.mp4" shows as "a.mp4"; a path
        // without any slash shows whole because lastIndexOf returns -1.
        String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        tvCloudbodCoursename.setText(videoName);
        //本地打开，不让下载
        ivCloudbodDownload.setVisibility(View.GONE);
    }

    /**
     * Loads every recording in the BodRes directory and fills the Spinner with them. The request
     * is composed with Transformer.switchSchedulers, so the observer callbacks can update views.
     * Playback starts from the Spinner's selection callback, not from here.
     */
    private void init() {
        //从cloudlist中点击进来的，加载数据
        //服务器通过url获取数据
        //适配器适配数据
        String dirId = mRes.getDirID();
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)//基础BaseUrl
                .createSApi(ApiService.class)
                .getRecordResByDirID(dirId)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.w(s);
                        // Removes any dialog shown for this activity before reporting the failure.
                        AbDialogUtil.removeDialog(CloudBodPlayActivity.this);
                        AbToastUtil.showToast(CloudBodPlayActivity.this, "获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        Log.i(TAG, "onSuccess: content " + content);
                        final List<Resource> bodResInfos = DataFormat.getInstance().getBodResInfoList(content);
                        // With an empty list nothing is played and mCurrentResInfo stays unset;
                        // only an error is logged.
                        if (!bodResInfos.isEmpty()) {
                            //把这个list中的数据放到spinner中
                            ArrayList<Map<String, Object>> data = new ArrayList<>();
                            for (int i = 0; i < bodResInfos.size(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Each row's display text comes from decoResName; row order
                                // matches bodResInfos, so a Spinner position indexes the same
                                // resource.
                                map.put("title", decoResName(bodResInfos.get(i).getResName()));
                                data.add(map);
                            }

                            // 创建一个SimpleAdapter
                            SimpleAdapter adapter = new SimpleAdapter(CloudBodPlayActivity.this, data,
                                    R.layout.spinner_item, new String[]{"title"},
                                    new int[]{R.id.title});
                            // 加载并显示视频，把course名放到当前界面的title中
                            mSpinner.setAdapter(adapter);
                            tvCloudbodCoursename.setText(mRes.getDirName());
                            // A Spinner reports its initial selection as well, so the first
                            // resource starts playing without a tap once the list arrives.
                            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    KLog.w("选择了-->" + position);
                                    // Reuses the parsed Resource object itself and stamps it with
                                    // typeFlag 1 and the directory name before playback,
                                    // discussion or download use it.
                                    mCurrentResInfo = bodResInfos.get(position);
                                    mCurrentResInfo.setTypeFlag(1);
                                    mCurrentResInfo.setCourseName(mRes.getDirName());
                                    String url = mCurrentResInfo.getResUrl();
                                    if (ConstDefine.isInternet) {
                                        //外网环境下替换 ip
                                        player.play(transEncodeUrl(ToolUtil.replaceWithInternetIp(url)));
                                    } else {
                                        player.play(transEncodeUrl(url));
                                    }
                                    ivCloudbodDownload.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } else {
                            KLog.e("目录资源为空");
                        }
                    }
                });
    }

    /**
     * 把资源名称转换为显示名称
     */
    private String decoResName(String resName) {
        if (TextUtils.isEmpty(resName))
            resName = null;
        else if (resName.toLowerCase().contains("teacher"))
            resName = "教师";
        else if (resName.toLowerCase().contains("student"))
            resName = "学生";
        else if (resName.toLowerCase().contains("screen"))
            resName = "屏幕";
        else if (resName.toLowerCase().contains("combine"))
            resName = "三画面";
        else if (resName.toLowerCase().contains("scr_cmp")) {
            resName = "三画面";
        }
        return resName;
    }

    public static String transEncodeUrl(String url) {
        String translatedPath = "";
        try {
            translatedPath = URLEncoder.encode(url, "utf-8").replace("%2F", "/")
                    .replace("%3A", ":").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return translatedPath;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
        }
    }

    /**
     * The play, back and speed buttons set isonclick, so the next hide attempt keeps the panel up
     * for another five seconds instead.
     */
    @OnClick({R.id.iv_cloudbod_disscuss, R.id.iv_cloudbod_download, R.id.iv_cloudbod_play,
            R.id.iv_cloudbod_back, R.id.iv_cloudbod_return, R.id.iv_cloudbod_speed})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cloudbod_disscuss:
                Intent intent = new Intent(this, ThemeDiscussActivity.class);
                intent.putExtra("discuss_res", mCurrentResInfo);
                startActivity(intent);
                break;
            case R.id.iv_cloudbod_download:
                startDownService();
                break;
            case R.id.iv_cloudbod_play:
                isonclick = true;
                if (player.isPlaying()) {
                    player.pause();
                    // The icon shows the action the next tap will take: the play image while
                    // paused, the pause image while playing.
                    ivCloudbodPlay.setImageResource(R.drawable.cloudbod_play);
                } else {
                    player.start();
                    ivCloudbodPlay.setImageResource(R.drawable.cloudbod_pause);
                }
                break;
            case R.id.iv_cloudbod_back:
                isonclick = true;
                // Rewinding pauses first, and the deferred seek from moveTime then lands while
                // paused; fast-forward leaves playback running.
                player.pause();
                moveTime(-5000);
                break;
            case R.id.iv_cloudbod_return:
                //停止播放
                player.stop();
                finish();
                break;
            case R.id.iv_cloudbod_speed:
                isonclick = true;
                moveTime(5000);
                break;
            default:
                break;
        }
    }

    /**
     * Skips by time milliseconds but defers the real seek by one second, so rapid clicks add up
     * into a single seek. Example: at 60000 ms, two +5000 clicks give 65000 and then 70000, and
     * one seek to 70000 fires a second after the last click. With a 120000 ms duration, the bar
     * shows 1000*70000/120000 = 583. The target is clamped to [0, duration].
     */
    private void moveTime(int time) {
        Log.i(TAG, "moveTime: ");
        mhandler.removeMessages(UPDATE_VIDEO_SEEKTO);
        // Stopping the periodic refresh keeps it from replacing the previewed target time with the
        // player's old position; the next showInfo call restarts it.
        mhandler.removeMessages(UPDATE_VIDEO_TIME);
        // A target clamped to 0 also leaves mposition at 0, so the following click reads the
        // player's position again.
        if (mposition == 0)
            mposition = (int) player.getCurrentPosition();
        synchronized (this) {
            int newtime = mposition + time;
            if (newtime <= 0) {
                newtime = 0;
            } else if (newtime >= player.getDuration()) {
                newtime = (int) player.getDuration();
            }
            tvCurrentTime.setText(generateTime(newtime));
            if (player.getDuration() > 0) {
                long pos = 1000L * newtime / player.getDuration();
                seekBarTime.setProgress((int) pos);
            }
            mposition = newtime;
            mhandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SEEKTO, 1000);
        }

    }

    /**
     * 判断文件是否存在。
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 时间格式转化
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Reached from HIDE_PANEL and from the player's visibility callback. It does nothing during a
     * drag. After a button press it consumes isonclick once and re-shows the panel for another
     * five seconds. Otherwise it hides both bars, and misShowing being false ends the one-second
     * refresh loop at its next tick.
     */
    private void hideshowInfo() {
        if (!isDragging) {
            //如果点击了控制板上的按钮，重置状态，显示控制面板，并且延迟5s隐藏
            if (isonclick) {
                isonclick = false;
                misShowing = true;
                showInfo();
            } else {
                mhandler.removeMessages(HIDE_PANEL);
                rlCloudbodAdmin.setVisibility(View.GONE);
                rlCloudbodTitile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run in order: external storage must be mounted, and mRes must be set, which is never
     * the case when opened from downloads. Then a file named after the URL's last path segment
     * must not already exist in the app's download directory. Only then is mCurrentResInfo handed
     * to DownloadService.
     */
    private void startDownService() {
        //层层判断
        //检测存储卡是否存在
        boolean existSD = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (!existSD) {
            AbToastUtil.showToast(CloudBodPlayActivity.this, "没找到存储卡");
            return;
        }
        if (mRes == null) {
            Log.i(TAG, "***the resource is null, start download failure ~!!***");
            return;
        }
        String appDownloadDir = AbFileUtil.getFileDownloadDir(getApplicationContext());
        String fileName = getFileName(mCurrentResInfo.getResUrl());
        String filePath = appDownloadDir + fileName;
        if (fileIsExists(filePath)) {
            Toast.makeText(this, R.string.have_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("download_res", mCurrentResInfo);
        startService(intent);
    }

    private String getFileName(String url) {
        List<String> paths = null;
        String name = "";
        Uri uri = Uri.parse(url);
        if (uri != null) {
            paths = uri.getPathSegments();
            if (paths != null && !paths.isEmpty()) {
                name = paths.get(paths.size() - 1);
            } else {
                name = "null";
            }
        }
        return name;
    }

    /**
     * Each call restarts the five-second hide countdown from now and triggers an immediate time
     * refresh, which keeps rescheduling itself every second while misShowing is true.
     */
    private void showInfo() {
        mhandler.removeMessages(HIDE_PANEL);
        rlCloudbodAdmin.setVisibility(View.VISIBLE);
        rlCloudbodTitile.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(HIDE_PANEL, 5000);
        mhandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
    }

    /**
     * 设置当前播放时间
     */
    private long setProgress() {
        long position = 0;
        if (!isDragging) {
            position = (int) player.getCurrentPosition();
            long duration = (int) player.getDuration();
            if (seekBarTime != null && duration > 0) {
                long pos = 1000L * position / duration;
                seekBarTime.setProgress((int) pos);
            }
            tvCurrentTime.setText(generateTime(position));
            tvTotalTime.setText(generateTime(duration));
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message so no delayed hide, refresh or seek runs against views or
        // the player after destruction.
        mhandler.removeCallbacksAndMessages(null);
        player.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped after the default back handling has started finishing the activity.
        player.stop();
    }
}
