/*
 * Plays a classroom live stream and ties it to a group chat, a like toggle and a file-download
 * list. onCreate reads the ClassroomInfo extra, optionally probes its LAN address, then runs init
 * exactly once, which builds the source-choice popup, creates the DaniuPlayer, starts playback and
 * arms the timers. Stream URLs come from comma-separated lists in ClassroomInfo: playtype picks
 * the camera source and mscreenModel picks the entry index. All timed work goes through mhandler.
 * That covers the panel auto-hide, the one-second time ticker, the 60 s live-existence poll and
 * the 50 s chat-room poll. The chat path runs from the room-existence check through
 * register-or-login and then the room join, and each step hands over to the next by posting a
 * handler message.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbRequestParams;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.cylavik.smartplayer.DaniuVideoView;
import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.activity.RoomChatActivity;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.model.User;
import com.example.multichatroom.utils.MyAndroidUtil;
import com.example.multichatroom.utils.Tool;
import com.example.multichatroom.xmpp.XmppLoadThread;
import com.example.multichatroom.xmpp.XmppTool;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.download.DownloadTask;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.DaniuPlayer;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.zenreren.highqualitycourse.view.MarqueeTextView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class LivePlayActivity extends BaseActivity implements View.OnTouchListener {

    private static final String TAG = "LivePlayActivity";
    /**
     * Set to one of the MODE_ values at the start of each HTTP request.
     */
    private int HTTP_MODE;
    @BindView(R.id.mysurface)
    SurfaceView surfaceView;
    @BindView(R.id.iv_liveplay_return)
    ImageView ivLiveplayReturn;
    @BindView(R.id.tv_liveplay_coursename)
    MarqueeTextView tvLiveplayCoursename;
    @BindView(R.id.iv_liveplay_Upvote)
    ImageView ivLiveplayUpvote;
    @BindView(R.id.iv_liveplay_fedback)
    ImageView ivLiveplayFedback;
    @BindView(R.id.iv_playvideo_more)
    TextView ivPlayvideoMore;
    @BindView(R.id.sp_live_choice)
    Spinner splivechoice;
    @BindView(R.id.iv_liveplay_download)
    ImageView ivLiveplayDownload;
    @BindView(R.id.rl_liveplay_titile)
    RelativeLayout rlLiveplayTitile;
    @BindView(R.id.tv_liveplay_livetime_admin)
    TextView tvLiveplayLivetimeAdmin;
    @BindView(R.id.tv_liveplay_closelive)
    TextView tvLiveplayCloselive;
    @BindView(R.id.rl_liveplay_admin)
    RelativeLayout rlLiveplayAdmin;
    @BindView(R.id.video_view)
    DaniuVideoView videoView;
    @BindView(R.id.pb_video_load)
    ProgressBar pbVideoLoad;
    @BindView(R.id.rl_ijkplayer)
    RelativeLayout rlIjkplayer;
    @BindView(R.id.tv_liveplay_livetime_user)
    TextView tvLiveplayLivetimeUser;
    @BindView(R.id.tv_liveplay_classroom)
    TextView tvLiveplayClassroom;
    @BindView(R.id.tv_video_loadfail)
    TextView tvVideoLoadfail;
    @BindView(R.id.app_video_status_text)
    TextView appVideoStatusText;
    @BindView(R.id.app_video_status)
    LinearLayout appVideoStatus;
    @BindView(R.id.app_video_replay_icon)
    ImageView appVideoReplayIcon;
    @BindView(R.id.app_video_replay)
    LinearLayout appVideoReplay;
    @BindView(R.id.app_video_loading)
    ProgressBar appVideoLoading;
    @BindView(R.id.app_video_top_box)
    LinearLayout appVideoTopBox;
    @BindView(R.id.app_video_volume)
    TextView appVideoVolume;
    @BindView(R.id.app_video_volume_icon)
    ImageView appVideoVolumeIcon;
    @BindView(R.id.app_video_volume_box)
    LinearLayout appVideoVolumeBox;
    @BindView(R.id.app_video_brightness)
    TextView appVideoBrightness;
    @BindView(R.id.app_video_brightness_icon)
    ImageView appVideoBrightnessIcon;
    @BindView(R.id.app_video_brightness_box)
    LinearLayout appVideoBrightnessBox;
    @BindView(R.id.app_video_fastForward)
    TextView appVideoFastForward;
    @BindView(R.id.app_video_fastForward_all)
    TextView appVideoFastForwardAll;
    @BindView(R.id.app_video_fastForward_target)
    TextView appVideoFastForwardTarget;
    @BindView(R.id.app_video_fastForward_box)
    LinearLayout appVideoFastForwardBox;
    @BindView(R.id.app_video_center_box)
    FrameLayout appVideoCenterBox;
    @BindView(R.id.app_video_play)
    ImageView appVideoPlay;
    @BindView(R.id.app_video_currentTime)
    TextView appVideoCurrentTime;
    @BindView(R.id.app_video_seekBar)
    SeekBar appVideoSeekBar;
    @BindView(R.id.app_video_endTime)
    TextView appVideoEndTime;
    @BindView(R.id.app_video_fullscreen)
    ImageView appVideoFullscreen;
    @BindView(R.id.app_video_bottom_box)
    RelativeLayout appVideoBottomBox;
    @BindView(R.id.app_video_title)
    TextView appVideoTitle;
    @BindView(R.id.app_video_finish)
    ImageView appVideoFinish;
    @BindView(R.id.app_video_box)
    RelativeLayout appVideoBox;
    @BindView(R.id.liveplay_touch)
    View liveplayTouch;

    private PopupWindow popupWindow;
    private TextView tv_switchvideo_screen;
    private TextView tv_switchvideo_teacher;
    private TextView tv_switchvideo_student;
    private TextView tv_switchvideo_three;
    private DaniuPlayer mDaniuPlayer;
    private ClassroomInfo mclassroomInfo;//课程视频对象

    /**
     * Message codes handled by mhandler. MODE_CHECK_CHATROOM (6) is also posted as a message code,
     * and it does not collide with these values 0–5.
     */
    private final int HIDE_PANEL = 0;
    private final int UPDATE_VIDEO_TIME = 1;
    private final int JOIN_GROUP_CHAT = 2;
    private final int REMOVE_DIALOG = 3;
    private final int LOGIN_ACCOUNT = 4;
    private final int CHECK_LIVE_EXIST = 5;//检测直播间是否依然在线

    /**
     * Mirrors the player's control panel visibility. The UPDATE_VIDEO_TIME ticker keeps
     * rescheduling itself only while this is true.
     */
    private boolean misShowing = true;
    private boolean mjoinroomstate = false;
    private boolean isadmin = false;
    private int liveurltype = 0;

    private boolean mUpvoteStatus;

    /**
     * Request kinds stored in HTTP_MODE; MODE_CHECK_LIVE shares the value 1 with UPDATE_VIDEO_TIME
     * but is never posted to the handler.
     */
    private final int MODE_CHECK_LIVE = 1;
    private final int MODE_GET_FILE = 2;
    private final int MODE_GET_GETUPVOTESTATE = 3;
    private final int MODE_UPDATE_UPVOTESTATE = 4;
    private final int MODE_CHECK_CHATROOM = 6;

    private BroadcastReceiver mUpMessageReceiver;
    private Badge mBadge;

    /**
     * Replaced in init by the lowercased schedule ID; onDestroy leaves the room under whatever
     * value this holds at that point.
     */
    private String roomName = "123456789";
    private List<Room> rooms;
    private String user_name;
    private String pwd;

    private boolean islike = false;//当前点赞状态;

    private int playtype = 0;//0:教师画面  1:学生画面  2:教师电脑画面  3:三画面
    private String playurl = "";//视频播放流地址
    private int mscreenModel = -1;//当前清晰度 0:标清  1:高清
    private boolean isswitchLiveScreen = false;//切换视频源标志
    /**
     * True only while a check started by tapping the feedback icon is pending. Its outcome then
     * shows a toast, removes the progress dialog or opens the chat screen directly.
     */
    private boolean ischeckOpenfireByUser = false;
    private boolean mIsFront;//界面是否在前台
    private int mroomType;//教室模型  1 专递课堂  2 互动教室

    private boolean mHasPing = false;//防止重复初始化
    /**
     * Set in onPause so that onResume restarts the stream only after a real pause, not on the
     * first resume.
     */
    private boolean mHasPaused = false;
    private boolean isfirstplay = true;
    /**
     * Counts player errors over the activity's life; only the first one shows a toast, and the
     * count is never reset.
     */
    private int reconnectCount = 0;

    /**
     * Measured once in initPopupWindow and used to right-align the popup under the "more" button.
     */
    private int popuWidth = 0;
    private int popuHeight = 0;
    private boolean isHaveControlVersion = false;

    /**
     * Created with the no-argument constructor during construction on the main thread, so it runs
     * on the UI looper. That includes messages posted from the worker thread in buildConnected.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PANEL:
                    hideshowInfo();
                    break;
                case UPDATE_VIDEO_TIME:
                    if (misShowing) {
                        // Reschedules before updating, so the elapsed-time label refreshes once
                        // per second until the panel hides and misShowing turns false.
                        sendMessageDelayed(obtainMessage(UPDATE_VIDEO_TIME), 1000);
                        tvLiveplayLivetimeAdmin.setText("直播中 " + generateTime(mDaniuPlayer.getCurrentPosition()));
                    }
                    break;
                case JOIN_GROUP_CHAT://加入聊天室
                    // Constants.USER_NAME has the form "userid&username", set by buildConnected
                    // just before this message is posted.
                    joinMultiRoom(Constants.USER_NAME, roomName);
                    break;
                case REMOVE_DIALOG:
                    AbDialogUtil.removeDialog(LivePlayActivity.this);
                    break;
                case LOGIN_ACCOUNT://进行聊天室的登录操作
                    // Posted by createAccount after registration, or one second after a 409
                    // conflict; the login uses the lowercased user ID and the pwd field.
                    buildConnected(CurrentUser.UserID.toLowerCase(), pwd);
                    break;
                case CHECK_LIVE_EXIST://检测直播间是否依然在线
                    // Each check reschedules itself from judgeLiveExist or onError, which gives a
                    // 60 s poll that stops only when the live is reported closed or the activity
                    // is destroyed.
                    checkLiveIsExist();
                    break;
                case MODE_CHECK_CHATROOM:
                    checkChatRoomIsExist();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the title bar in step with the player's own control panel: showing it restarts the
     * auto-hide and ticker, hiding it removes everything.
     */
    private DaniuPlayer.OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener = new DaniuPlayer.OnControlPanelVisibilityChangeListener() {
        @Override
        public void change(boolean isShowing) {
            Log.i(TAG, "change: isShowing " + isShowing);
            misShowing = isShowing;
            if (isShowing) showInfo();
            else hideshowInfo();
        }
    };

    /**
     * Formats a millisecond position as HH:MM:SS. For example, 3725000 ms gives 3725 s, which is 1
     * h, (3725/60)%60 = 2 min and 3725%60 = 5 s, so the result is "01:02:05".
     */
    private String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so positions of 100 hours or more print with three or more hour
        // digits.
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        ButterKnife.bind(this);
        // Keeps the display awake during playback; the flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Compared in joinChatRoom against the current user ID to decide between direct login and
        // registration first.
        user_name = MyApplication.sharedPreferences.getString("account", null);
        pwd = "123456";
        // The "VideoInfo" extra must be present, since init and every URL helper dereference
        // mclassroomInfo.
        mclassroomInfo = (ClassroomInfo) getIntent().getSerializableExtra("VideoInfo");

        String testIp = mclassroomInfo.getLANIP();
        // Without a LAN address init runs at once. With one, and when ConstDefine.isBuyedAliyun()
        // holds, init waits for a socket probe whose result is ignored, so either outcome
        // proceeds.
        if (TextUtils.isEmpty(testIp)) {
            KLog.w("LANIP 为空-->");
            init();
        } else if (ConstDefine.isBuyedAliyun()) {
            ToolUtil.pingSocket(testIp, new ToolUtil.OnSocketListener() {
                @Override
                public void onConnectSuccess() {
                    // Both probe callbacks share mHasPing, so init runs at most once even if both
                    // fire.
                    if (!mHasPing) {
                        mHasPing = true;
                        init();
                    }
                }

                @Override
                public void onConnectFailed() {
                    if (!mHasPing) {
                        mHasPing = true;
                        init();
                    }
                }
            });
        } else {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resets the shared like flag; the per-live like state stays in Constants.voteState.
        Constants.isupvote = false;
        if (mDaniuPlayer != null) {
            mDaniuPlayer.stop();
        }
        // Drops every pending timer so no poll, ticker or chat step runs against a destroyed
        // activity.
        mhandler.removeCallbacksAndMessages(null);
        if (mUpMessageReceiver != null) {
            unregisterReceiver(mUpMessageReceiver);
            mUpMessageReceiver = null;
        }
        // The download list is global in ConstDefine, so it is emptied here and in init to avoid
        // showing another live's files.
        ConstDefine.DownloadList.clear();
        XmppTool.getInstance().leaveMuc(roomName);//移除聊天室
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        Log.i(TAG, "onTouch: " + motionEvent.getAction());

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("----------------onTouchEvent ACTION_UP getVisibility() " + rlLiveplayAdmin.getVisibility());
            if (view.equals(rlLiveplayTitile)) {
            }
        }
        return true;
    }

    /**
     * Cancels any pending auto-hide, closes the source popup and hides both the admin and title
     * bars; popupWindow must already exist, which init ensures before HIDE_PANEL is first posted.
     */
    private void hideshowInfo() {
        mhandler.removeMessages(HIDE_PANEL);
        popupWindow.dismiss();
        rlLiveplayAdmin.setVisibility(View.GONE);
        rlLiveplayTitile.setVisibility(View.GONE);
    }

    /**
     * Each call restarts the 8 s auto-hide window and the time ticker.
     */
    private void showInfo() {
        mhandler.removeMessages(HIDE_PANEL);
        rlLiveplayTitile.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(HIDE_PANEL, 8000);
        mhandler.sendEmptyMessage(UPDATE_VIDEO_TIME);
    }

    private void init() {
        // Order matters: the popup must exist before initplayer, because switchPlayFocus writes
        // into its text views and dismisses it.
        liveplayTouch.setOnTouchListener(this);
        rlLiveplayTitile.setOnTouchListener(this);

        roomName = mclassroomInfo.getScheduleID().toLowerCase();
        initPopupWindow();//直播类型选择窗口
        ConstDefine.DownloadList.clear();//初始化下载列表

        //创建一个播放器的实例
        mDaniuPlayer = new DaniuPlayer(this, true);
        // The listeners are chained on the player before the first play call so that no early
        // callback is missed.
        mDaniuPlayer.onComplete(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "video play completed", Toast.LENGTH_SHORT).show();
            }
        }).onInfo(new DaniuPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 3://MEDIA_INFO_VIDEO_RENDERING_START
                        Log.i(TAG, "onInfo: MEDIA_INFO_VIDEO_RENDERING_START");
                        // Only clears the first-play flag when the first frame renders; nothing
                        // else reacts to this event here.
                        if (isfirstplay) {
                            isfirstplay = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }).onError(new DaniuPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                ++reconnectCount;
                // Only the first error shows a toast, so repeated failures on a dead stream do not
                // flood the screen.
                if (reconnectCount == 1) {
                    Toast.makeText(LivePlayActivity.this.getApplicationContext(), "网络连接错误！", Toast.LENGTH_SHORT).show();
                }
            }
        }).onControlPanelVisibilityChange(onControlPanelVisibilityChangeListener);

        // Without an Openfire server the download, like and chat icons are hidden and no chat-room
        // polling starts.
        if (!ConstDefine.hasOpenfireServer) {
            ivLiveplayDownload.setVisibility(View.GONE);
            ivLiveplayUpvote.setVisibility(View.GONE);
            ivLiveplayFedback.setVisibility(View.GONE);
        } else {
            checkChatRoomIsExist();
        }

        initplayer();

        //切换直播源
        splivechoice.setSelection(1, true);
        splivechoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "onItemSelected: " + isswitchLiveScreen + "  mscreenModel " + mscreenModel);
                // A selection callback arriving while isswitchLiveScreen is set is skipped once
                // and the flag cleared, so a programmatic reselection does not restart the stream.
                if (isswitchLiveScreen) {
                    isswitchLiveScreen = false;
                } else {
                    // URLs are recomputed only when the definition actually changes, but the
                    // current playurl is played again either way.
                    if (mscreenModel != position) {
                        mscreenModel = position;
                        switchDefinition(position);
                    }
                    mDaniuPlayer.play(playurl);
                    Log.i(TAG, "onItemSelected: " + playurl);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first auto-hide fires after 5 s; later ones use the 8 s window set in showInfo.
        mhandler.sendEmptyMessageDelayed(HIDE_PANEL, 5000);
        tvLiveplayCoursename.setText(mclassroomInfo.getCourseName());
        //检测直播间是否已经关闭 60s一次
        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60000);

        // The receiver only lights the red dot on the chat icon; it is unregistered in onDestroy.
        if (mUpMessageReceiver == null) {
            mUpMessageReceiver = new UpMessageReceiver();
        }
        registerReceiver(mUpMessageReceiver, new IntentFilter("ChatNewMsg"));
    }

    private void switchDefinition(int position) {
        // Maps the spinner position to the URL index for the current source. For example, position
        // 1 with playtype 0 picks the second entry of getTchUrl. Playtype 2 (the teacher-PC
        // screen) is not matched here, so playurl stays unchanged.
        if (position == 0) {
            if (playtype == 0) {
                setTeacherUrl(0);//标清的教师画面
            } else if (playtype == 1) {
                setStudentUrl(0);//标清的学生画面
            } else if (playtype == 3) {
                setThreeScreenUrl(0);//标清的三画面
            }
        } else if (position == 1) {
            if (playtype == 0) {
                setTeacherUrl(1);//高清的教师画面
            } else if (playtype == 1) {
                setStudentUrl(1);//高清的学生画面
            } else if (playtype == 3) {
                setThreeScreenUrl(1);//高清的三画面
            }
        }
    }

    private void initplayer() {
        // Both room types start on the three-screen view (playtype 3) in high definition (index
        // 1); they differ only in the source field, getX86Url for type 1 and getComposeUrl
        // otherwise.
        if (mclassroomInfo.getRoomType() == 1) {
            //专递课堂
            mroomType = 1;
            playtype = 3;
            mscreenModel = 1;
            playtype = 3;
            switchPlayFocus();

            String url = mclassroomInfo.getX86Url();
            // An empty URL returns before playing anything and leaves playurl as it was.
            if ("".equalsIgnoreCase(url)) {
                return;
            }
            String[] urls = url.split(",");
            // At least two comma-separated entries are required because index 1 is read. For
            // example, "sd,hd" gives "hd", while a single entry closes the activity.
            if (urls.length == 1) {
                Tool.initToast(LivePlayActivity.this, "播放地址不正确");
                finish();
                return;
            }
            // With ConstDefine.isInternet the chosen entry is passed through
            // ToolUtil.analyseInternetIp together with the app name; otherwise it is played as is.
            if (ConstDefine.isInternet) {
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), url.split(",")[mscreenModel]);
            } else {
                playurl = url.split(",")[mscreenModel];
            }
        } else {
            //互动教室
            mroomType = 2;
            playtype = 3;
            mscreenModel = 1;
            switchPlayFocus();

            String url = mclassroomInfo.getComposeUrl();
            if ("".equalsIgnoreCase(url)) {
                return;
            }
            String[] urls = url.split(",");
            if (urls.length == 1) {
                Tool.initToast(LivePlayActivity.this, "播放地址不正确");
                finish();
                return;
            }
            if (ConstDefine.isInternet) {
                String tempUrl = url.split(",")[mscreenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            } else {
                playurl = url.split(",")[mscreenModel];
            }
        }
        mDaniuPlayer.play(playurl);
        Log.i(TAG, "initplayer: playurl " + playurl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDaniuPlayer != null) {
            mDaniuPlayer.onConfigurationChanged(newConfig);
        }
    }

    @OnClick({R.id.tv_liveplay_closelive, R.id.iv_playvideo_more, R.id.iv_liveplay_fedback, R.id.iv_liveplay_Upvote, R.id.iv_liveplay_return, R.id.iv_liveplay_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_liveplay_Upvote:
                // Liking goes out as a chat message, so it needs a joined room.
                if (mjoinroomstate)
                    updateUpvoteState();
                else
                    AbToastUtil.showToast(getApplicationContext(), "聊天室还未开启，无法使用该功能");
                break;
            case R.id.iv_liveplay_download:
                // The request is asynchronous, so the progress shown next is hidden later by
                // either request callback.
                getDownloadFile();
                showProgress("", "正在获取下载文件");
                break;
            case R.id.iv_liveplay_fedback://点击进入聊天室
                Log.i(TAG, "onClick: user_name " + user_name + "    CurrentUser.UserName " + CurrentUser.UserName);
                setChatRedDot(false);
                // When not yet joined, the pending periodic check is cancelled and an immediate
                // one runs. With ischeckOpenfireByUser set, a successful join then opens the chat
                // screen directly.
                if (mjoinroomstate)
                    switchToChatroomActivity();
                else {
                    mhandler.removeMessages(MODE_CHECK_CHATROOM);
                    ischeckOpenfireByUser = true;
                    checkChatRoomIsExist();
                    AbDialogUtil.showProgressDialog(this, -1, "正在进入聊天室");
                }
                break;
            case R.id.iv_liveplay_return:
                finish();
                break;
            case R.id.iv_playvideo_more://更多按钮
                int[] location = new int[2];
                ivPlayvideoMore.getLocationOnScreen(location);
                // Right-aligns the popup with the button and places it just below it. For example,
                // a button at x = 900 with width 60 and a popup of width 300 gives x = 660, so
                // both right edges sit at 960.
                popupWindow.showAtLocation(ivPlayvideoMore, Gravity.NO_GRAVITY, location[0] - popuWidth + ivPlayvideoMore.getMeasuredWidth(), location[1] + ivPlayvideoMore.getMeasuredHeight());
                break;
            default:
                break;
        }
    }

    private void switchToChatroomActivity() {
        // The chat screen receives the room name, a topic made from the course name, and the
        // lowercased schedule and live IDs; chatType 1 is passed through unchanged.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), RoomChatActivity.class);
        intent.putExtra("chatName", roomName);
        intent.putExtra("topickName", mclassroomInfo.getCourseName() + "讨论组");
        intent.putExtra("roomId", mclassroomInfo.getScheduleID().toLowerCase());
        intent.putExtra("chatType", 1);
        intent.putExtra("liveId", mclassroomInfo.getLiveID().toLowerCase());
        startActivity(intent);
    }

    //更新点赞状态
    private void updateUpvoteState() {
        // Toggles the like for this live, keyed by the lowercased live ID. A missing entry counts
        // as not liked, and a send failure is only printed, so the icon, the toast and the map
        // still change.
        Boolean isUpVote = Constants.voteState.get(mclassroomInfo.getLiveID().toLowerCase());
        if (Boolean.TRUE.equals(isUpVote)) {
            Constants.isupvote = false;
            ivLiveplayUpvote.setBackgroundResource(R.drawable.live_upvote_not);
            try {
                XmppTool.getInstance().sendLikeMsg("unlike", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AbToastUtil.showToast(getApplicationContext(), "已取消点赞");
        } else {
            Constants.isupvote = true;
            ivLiveplayUpvote.setBackgroundResource(R.drawable.live_upvote_has);
            try {
                XmppTool.getInstance().sendLikeMsg("like", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AbToastUtil.showToast(getApplicationContext(), "点赞成功");
        }
        Constants.voteState.put(mclassroomInfo.getLiveID().toLowerCase(), Constants.isupvote);
    }

    private void joinChatRoom() {
        // If the stored account already belongs to this user, it logs in directly; otherwise it
        // registers first, and createAccount then leads to the login.
        Log.i(TAG, "jionChatRoom: ");
        if (user_name != null && user_name.equals(CurrentUser.UserID.toLowerCase())) {
            buildConnected(CurrentUser.UserID.toLowerCase(), pwd);
            Log.i(TAG, "jionChatRoom: user_name " + user_name);
        } else {
            createAccount(CurrentUser.UserID.toLowerCase(), "123456");
        }
    }

    @Override
    protected void onPause() {
        // The stream is stopped rather than paused; onResume plays playurl again from the live
        // edge.
        super.onPause();
        Log.i(TAG, "onPause: ");
        mIsFront = false;
        mHasPaused = true;
        if (mDaniuPlayer != null) {
            mDaniuPlayer.stop();
        }
    }

    private void getDownloadFile() {//获取下载文件
        // On success the global download list is rebuilt from the response and DownloadActivity
        // opens with "isliveinto" set. On failure only a toast is shown.
        HTTP_MODE = MODE_GET_FILE;
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .getShareData(mclassroomInfo.getScheduleID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    protected void onError(String error) {
                        KLog.w(error);
                        hideProgress();
                        AbToastUtil.showToast(getApplicationContext(), "获取下载资料失败，请检查网络连接！");

                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        analysisDownloadFile(content);
                        hideProgress();
                        Intent intent = new Intent(LivePlayActivity.this, DownloadActivity.class);
                        intent.putExtra("isliveinto", true);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 切换播放源
     */
    private void setTeacherUrl(int screenModel) {
        // Both room types read the same teacher field; index 0 or 1 selects standard or high
        // definition. Any other mroomType leaves playurl unchanged.
        if (ConstDefine.isInternet) {
            if (mroomType == 1) {
                String tempUrl=mclassroomInfo.getTchUrl().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            } else if (mroomType == 2) {
                String tempUrl=mclassroomInfo.getTchUrl().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(),tempUrl );
            }
        } else {
            if (mroomType == 1) {
                playurl = mclassroomInfo.getTchUrl().split(",")[screenModel];
            } else if (mroomType == 2) {
                playurl = mclassroomInfo.getTchUrl().split(",")[screenModel];
            }
        }
    }

    private void setThreeScreenUrl(int screenModel) {
        // Unlike the teacher and student sources, the three-screen list depends on the room type:
        // type 1 reads getX86Url and type 2 reads getComposeUrl, the same fields initplayer uses.
        if (ConstDefine.isInternet) {
            if (mroomType == 1) {
                String tempUrl = mclassroomInfo.getX86Url().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            } else if (mroomType == 2) {
                String tempUrl = mclassroomInfo.getComposeUrl().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            }
        } else {
            if (mroomType == 1) {
                playurl = mclassroomInfo.getX86Url().split(",")[screenModel];
            } else if (mroomType == 2) {
                playurl = mclassroomInfo.getComposeUrl().split(",")[screenModel];
            }
        }
    }

    private void setStudentUrl(int screenModel) {
        // Same selection as the teacher source, but from getStuUrl; an index past the list's end
        // throws ArrayIndexOutOfBoundsException.
        if (ConstDefine.isInternet) {
            if (mroomType == 1) {
                String tempUrl=mclassroomInfo.getStuUrl().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            } else if (mroomType == 2) {
                String tempUrl=mclassroomInfo.getStuUrl().split(",")[screenModel];
                playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
            }
        } else {
            if (mroomType == 1) {
                playurl = mclassroomInfo.getStuUrl().split(",")[screenModel];
            } else if (mroomType == 2) {
                playurl = mclassroomInfo.getStuUrl().split(",")[screenModel];
            }
        }
    }

    private void initPopupWindow() {
        popupWindow = null;
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_playvideo_option, null);
        // Measuring with unspecified constraints gives the popup's natural size before it is ever
        // shown, which the positioning in onClick needs.
        view.measure(0, 0);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets focusable, outside-touchable popups close on an
        // outside tap or back press on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_switchvideo_screen = view.findViewById(R.id.tv_switchvideo_screen);
        tv_switchvideo_teacher = view.findViewById(R.id.tv_switchvideo_teacher);
        tv_switchvideo_student = view.findViewById(R.id.tv_switchvideo_student);
        tv_switchvideo_three = view.findViewById(R.id.tv_switchvideo_three);

        //该字段用于标识教室切换的版本 值为1 时隐藏三画面选项
        String controlVersion = mclassroomInfo.getControlVersion();
        // A control version of exactly "1" hides the three-screen option; null, empty or any other
        // value keeps it.
        if (controlVersion != null && !"".equalsIgnoreCase(controlVersion) && "1".equalsIgnoreCase(controlVersion)) {
            tv_switchvideo_three.setVisibility(View.GONE);
        }

        View.OnClickListener btnclick = new View.OnClickListener() {
            // Declared but never assigned or read inside the listener.
            Intent intent;

            @Override
            public void onClick(View v) {
                // The current stream is stopped before a source switch, so two streams never play
                // at once.
                if (mDaniuPlayer != null) {
                    mDaniuPlayer.stop();
                }
                switch (v.getId()) {
                    case R.id.tv_switchvideo_screen:
                        // The teacher-PC source is a single URL with no definition list, so the
                        // spinner is locked on high definition and the whole getScrUrl value is
                        // played.
                        mDaniuPlayer.setStatusTextSize(16);
                        showInfo();
                        playtype = 2;
                        isswitchLiveScreen = true;
                        switchPlayFocus();
                        splivechoice.setEnabled(false);
                        // isswitchLiveScreen was set just before, so the selection callback this
                        // may trigger is skipped instead of replaying.
                        splivechoice.setSelection(1);//自动切换到高清
                        if (ConstDefine.isInternet) {
                            String tempUrl = mclassroomInfo.getScrUrl();
                            playurl = ToolUtil.analyseInternetIp(ConstDefine.getAppName(), tempUrl);
                        } else {
                            playurl = mclassroomInfo.getScrUrl();
                        }
                        mDaniuPlayer.play(playurl);
                        System.out.println("-------------classinfo.getScreenUrl() playurl " + playurl);
                        break;
                    case R.id.tv_switchvideo_student:
                        mDaniuPlayer.setStatusTextSize(16);
                        isswitchLiveScreen = true;
                        splivechoice.setEnabled(true);
                        // Restores the remembered definition on the spinner; the URL itself is
                        // taken directly from setStudentUrl below.
                        splivechoice.setSelection(mscreenModel);//自动切换到记忆
                        showInfo();
                        playtype = 1;
                        switchPlayFocus();
                        setStudentUrl(mscreenModel);
                        mDaniuPlayer.play(playurl);
                        // The flag is cleared right after play, so only a selection callback
                        // delivered before this point is skipped.
                        isswitchLiveScreen = false;
                        Log.i(TAG, "onClick:" + "playurl  " + playurl);
                        break;
                    case R.id.tv_switchvideo_teacher:
                        mDaniuPlayer.setStatusTextSize(16);
                        isswitchLiveScreen = true;
                        splivechoice.setEnabled(true);
                        splivechoice.setSelection(mscreenModel);//自动切换到记忆

                        showInfo();
                        playtype = 0;
                        switchPlayFocus();
                        setTeacherUrl(mscreenModel);
                        mDaniuPlayer.play(playurl);
                        isswitchLiveScreen = false;
                        Log.i(TAG, "onClick:" + "playurl  " + playurl);
                        break;
                    case R.id.tv_switchvideo_three:
                        mDaniuPlayer.setStatusTextSize(16);
                        isswitchLiveScreen = true;
                        showInfo();
                        playtype = 3;
                        splivechoice.setEnabled(true);
                        splivechoice.setSelection(mscreenModel);//自动切换到记忆

                        switchPlayFocus();
                        setThreeScreenUrl(mscreenModel);
                        mDaniuPlayer.play(playurl);
                        isswitchLiveScreen = false;
                        Log.i(TAG, "onClick:" + "playurl  " + playurl);
                        break;
                    default:
                        break;
                }
            }
        };
        tv_switchvideo_screen.setOnClickListener(btnclick);
        tv_switchvideo_teacher.setOnClickListener(btnclick);
        tv_switchvideo_student.setOnClickListener(btnclick);
        tv_switchvideo_three.setOnClickListener(btnclick);
        System.out.println("----------width " + view.getMeasuredWidth());
        System.out.println("----------popuHeight " + view.getMeasuredHeight());
        popuHeight = view.getMeasuredHeight();
        popuWidth = view.getMeasuredWidth();
    }

    private void switchPlayFocus() {
        // Marks the chosen source with the red_hot icon on the left of its option, sets its label
        // and clears the icons from the other three.
        if (playtype == 0) {
            Drawable drawable = getApplicationContext().getResources().getDrawable(
                    R.drawable.red_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_switchvideo_teacher.setCompoundDrawablePadding(10);
            tv_switchvideo_teacher.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_switchvideo_teacher.setText("教师画面");
            tv_switchvideo_student.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_screen.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_three.setCompoundDrawables(null, null, null, null);
        } else if (playtype == 1) {
            Drawable drawable = getApplicationContext().getResources().getDrawable(
                    R.drawable.red_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_switchvideo_student.setCompoundDrawablePadding(10);
            tv_switchvideo_student
                    .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                            null);
            tv_switchvideo_student.setText("学生画面");
            tv_switchvideo_three.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_teacher.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_screen.setCompoundDrawables(null, null, null, null);
        } else if (playtype == 2) {
            Drawable drawable = getApplicationContext().getResources().getDrawable(
                    R.drawable.red_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_switchvideo_screen.setCompoundDrawablePadding(10);
            tv_switchvideo_screen.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null);
            tv_switchvideo_screen.setText("教师电脑画面");
            tv_switchvideo_three.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_teacher.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_student.setCompoundDrawables(null, null, null, null);
        } else if (playtype == 3) {
            Drawable drawable = getApplicationContext().getResources().getDrawable(
                    R.drawable.red_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_switchvideo_three.setCompoundDrawablePadding(10);
            tv_switchvideo_three.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null);
            tv_switchvideo_three.setText("三画面");
            tv_switchvideo_screen.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_teacher.setCompoundDrawables(null, null, null, null);
            tv_switchvideo_student.setCompoundDrawables(null, null, null, null);
        }

        // Closes the popup after every choice; initplayer also calls this before the popup has
        // ever been shown.
        popupWindow.dismiss();
    }

    private void judgeLiveExist(String c) {
        try {
            // Expects {"data": boolean}. False closes any open chat screen and this activity with
            // result code 1. True, or an unparsable body, schedules the next check in 60 s.
            boolean state = new JSONObject(c).getBoolean("data");
            if (!state) {
                // RoomChatActivity.instance is a static reference, so it is cleared here as well
                // as finished.
                if (RoomChatActivity.instance != null) {//聊天界面也跟着关闭
                    RoomChatActivity.instance.finish();
                    RoomChatActivity.instance = null;
                }
                setResult(1);
                finish();
                AbToastUtil.showToast(getApplicationContext(), "直播结束!");
            } else {
                mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60000);
            }
        } catch (JSONException e) {
            mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60000);
        }
    }

    private void judgeChatRoomExist(String content) {
        Log.i(TAG, "judgeChatRoomExist: ");
        try {
            // Expects {"data": "..."}. The value "-1" means the room is not open yet and triggers
            // a recheck in 50 s; any other value starts the join. A body that fails to parse
            // schedules nothing, so the polling ends there.
            String result = new JSONObject(content).getString("data");
            if (result.equals("-1")) {//表示聊天室未开启
                // Only a check started by the user gets a toast and dialog removal; background
                // polls stay silent.
                if (ischeckOpenfireByUser) {
                    AbToastUtil.showToast(getApplicationContext(), "聊天室还未开启，无法使用该功能");
                    ischeckOpenfireByUser = false;
                    AbDialogUtil.removeDialog(this);
                }
                mhandler.sendEmptyMessageDelayed(MODE_CHECK_CHATROOM, 50000);
            } else {
                joinChatRoom();
            }
        } catch (JSONException e) {
        }
    }

    private void analysisDownloadFile(String object) {
        //更新下载列表
        ConstDefine.DownloadList.clear();
        try {
            // org.json's NULL equals null, so a JSON null "data" adds no tasks; a missing "data"
            // throws and is caught below.
            if (!new JSONObject(object).get("data").equals(null)) {
                JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonObjs.get(i);
                    String httpUrl = ToolUtil.decodeJson(jsonObject.getString("HttpUrl"));
                    String storeFileName = getFileName(httpUrl);
                    // Each task is indexed by its array position and starts unselected, per the
                    // last argument.
                    ConstDefine.DownloadList.add(new DownloadTask(getApplicationContext(), storeFileName, ToolUtil.transEncodeUrl(httpUrl), ToolUtil.whatFileType(httpUrl), i, false));//最后一个参数表示是否选中
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String getFileName(String url) {
        Uri uri = null;
        String name = "";
        uri = Uri.parse(url);
        if (uri != null) {
            List<String> paths = uri.getPathSegments();
            if (paths != null && !paths.isEmpty()) {
                name = paths.get(paths.size() - 1);
            } else {
                name = "null";
            }
        }
        return name;
    }

    //先创建账户
    private void createAccount(String userName, String passWord) {
        // Registers the account inside XmppLoadThread.load and handles the outcome in result. A
        // fresh account closes the registration connection so the login that follows opens its
        // own.
        Log.i(TAG, "createAccount: userName " + userName);
        new XmppLoadThread(this) {
            @Override
            protected Object load() {
                IQ result = null;
                try {
                    result = XmppTool.getInstance().register(userName, passWord);
                    if (result != null && result.getType() == IQ.Type.RESULT) {
                        //注册成功 关闭连接
                        XmppTool.getInstance().closeConnection();
                        Constants.loginUser = new User();
                        Constants.loginUser.username = userName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void result(Object object) {
                IQ result = (IQ) object;
                if (result == null) {
                    Tool.initToast(getApplicationContext(), getString(R.string.service_result));
                } else if (result.getType() == IQ.Type.ERROR) {
                    // The error string "conflict(409)" means the account already exists. The
                    // connection is closed and the login retried after 1 s instead of registering
                    // again.
                    if (result.getError().toString().equalsIgnoreCase("conflict(409)")) {
                        Log.i(TAG, "result: 账号已经存在");
                        XmppTool.getInstance().closeConnection();
                        mhandler.sendEmptyMessageDelayed(LOGIN_ACCOUNT, 1000);
                    } else {
                        Log.i(TAG, "result: 注册失败");
                    }
                } else if (result.getType() == IQ.Type.RESULT) {
                    Log.i(TAG, "result: 注册成功");
                    //xml 存入用户密码
                    MyAndroidUtil.editXmlByString("account", userName);
                    MyAndroidUtil.editXmlByString("pwd", passWord);
                    MyAndroidUtil.editXml("check", true);
                    user_name = userName;
                    pwd = passWord;
                    // Login starts immediately after a fresh registration, in contrast to the 1 s
                    // delay after a conflict.
                    mhandler.sendEmptyMessage(LOGIN_ACCOUNT);
                }
            }
        };
    }

    private void buildConnected(final String userName, final String pwd) {
        // Runs on its own thread because login and packet sending block. Every continuation goes
        // back through mhandler.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "buildConnected: userName " + userName + "  SERVER_HOST " + Constants.SERVER_HOST);
                    // Login happens only when there is no live connection; an existing one is
                    // reused as is.
                    if (!XmppTool.getInstance().isConnected()) {
                        XMPPConnection conn = XmppTool.getInstance().getConnection();
                        if (conn == null) {
                            Tool.initToast(getApplicationContext(), "连接服务器失败！");
                            return;
                        }
                        // 登陆
                        conn.login(userName, pwd);
                        String userInfo = XmppTool.getInstance().getConnection().getUser();
                        Log.i("XMPPClient", "Logged in as =============userInfo=================" + userInfo);
                        // The joined rooms are fetched only when login reported a non-empty user
                        // JID.
                        if (!"".equalsIgnoreCase(userInfo)) {
                            rooms = XmppTool.getInstance().getMyRooms();
                            Log.i("XMPPClient", "Logged in as =============rooms.size()=================" + rooms.size());
                        }
                    }
                    Log.i(TAG, "buildConnected: isConnected " + XmppTool.getInstance().isConnected());
                    // An "available" presence is sent on every call, including when the existing
                    // connection was reused.
                    Presence presence = new Presence(Presence.Type.available);
                    XmppTool.getInstance().getConnection().sendPacket(presence);
                    Constants.USER_NAME = CurrentUser.UserID.toLowerCase() + "&" + CurrentUser.UserName;
                    Constants.PWD = pwd;

                    MyAndroidUtil.editXmlByString("account", userName);
                    MyAndroidUtil.editXmlByString("pwd", pwd);//存入账户的配置信息
                    Log.i(TAG, "buildConnected run: login success");
                    // The room join follows 1 s after login, through the JOIN_GROUP_CHAT message
                    // on the main thread.
                    mhandler.sendEmptyMessageDelayed(JOIN_GROUP_CHAT, 1000);
                } catch (XMPPException e) {
                    Tool.initToast(getApplicationContext(), "连接服务器失败！");
                    // An XMPP failure closes the connection, so the next attempt starts clean;
                    // other exceptions are only printed.
                    XmppTool.getInstance().closeConnection();// 如果登陆失败，关闭连接
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        t.start();
    }

    /**
     * Lists multi-user-chat services under a server. Items whose IDs start with "conference" or
     * "private" are accepted without a query. Every other item is queried for the MUC feature, and
     * items whose query fails are skipped.
     */
    public static List<String> getConferenceServices(String server, XMPPConnection connection) throws Exception {
        List<String> answer = new ArrayList<String>();
        ServiceDiscoveryManager discoManager = ServiceDiscoveryManager.getInstanceFor(connection);
        DiscoverItems items = discoManager.discoverItems(server);

        Iterator<DiscoverItems.Item> it = items.getItems();
        while (it.hasNext()) {
            DiscoverItems.Item item = it.next();

            if(item.getEntityID().startsWith("conference") || item.getEntityID().startsWith("private")) {
                answer.add(item.getEntityID());
            }else{
                try {
                    DiscoverInfo info = discoManager.discoverInfo(item.getEntityID());//判断扫描到的服务器
                    if (info.containsFeature("http://jabber.org/protocol/muc")) {//是否有group Chat服务
                        answer.add(item.getEntityID());
                    }
                } catch (XMPPException e) {
                    // 无法查询该服务，跳过
                }
            }
        }
        return answer;
    }

    /**
     * Fetches the server's hosted rooms and logs each name and JID. The list is local and is
     * dropped on return, and an XMPP failure is only printed.
     */
    private void initHostRoom(XMPPConnection conn) {
        // 创建服务会议室列表容器
        ArrayList<HostedRoom> roominfos = new ArrayList<HostedRoom>();
        try {
            // 从服务器中获取已有的会议室列表
            Collection<HostedRoom> hostrooms = MultiUserChat.getHostedRooms(conn, conn.getServiceName());
            for (HostedRoom entry : hostrooms) {
                roominfos.add(entry);
                Log.i(TAG, "名字：" + entry.getName() + " - ID:" + entry.getJid());
            }
            Log.i(TAG, "服务会议数量:" + roominfos.size());
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    public void joinMultiRoom(final String user, final String roomID) {
        Log.i(TAG, "joinMultiRoom: user " + user);
        new XmppLoadThread(this) {
            @Override
            protected Object load() {
                // mjoinroomstate is written here on the loader's thread and again in result, so
                // both paths leave the same value.
                boolean issuccess = XmppTool.getInstance().joinMultiUserChat(user, roomID, false);
                mjoinroomstate = issuccess;
                Log.i(TAG, "load: joinMultiRoom " + mjoinroomstate);
                return issuccess;
            }

            @Override
            protected void result(Object object) {
                boolean result = (boolean) object;
                // The progress dialog is removed on both outcomes, whether the join started from a
                // tap or from polling.
                AbDialogUtil.removeDialog(LivePlayActivity.this);
                if (result) {
                    mjoinroomstate = true;
                    // Registers this room for message listening; new messages from others are what
                    // light the red dot through the "ChatNewMsg" broadcast.
                    XmppTool.getInstance().setReceiver(roomName, 1);//收听聊天室消息, 别人的新消息亮红点
                    //直接跳入聊天室
                    if (ischeckOpenfireByUser) {
                        ischeckOpenfireByUser = false;
                        switchToChatroomActivity();
                    }
                } else {
                    mjoinroomstate = false;
                    Toast.makeText(getApplicationContext(), "进入聊天室失败", Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "result: joinMultiRoom  " + mjoinroomstate);
            }
        };
    }

    private void checkLiveIsExist() {
        // Each request ends in a rescheduled check, unless the response reports the live closed.
        HTTP_MODE = MODE_CHECK_LIVE;
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .isCourseExist(mclassroomInfo.getScheduleID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    protected void onError(String error) {
                        KLog.w(error);
                        mhandler.sendEmptyMessageDelayed(CHECK_LIVE_EXIST, 60000);
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        judgeLiveExist(content);
                    }
                });
    }

    //获取聊天室状态
    private void checkChatRoomIsExist() {
        HTTP_MODE = MODE_CHECK_CHATROOM;
        // The request sent is getRoomExistFlag with the schedule ID; these params are built but
        // not passed to it.
        AbRequestParams params = new AbRequestParams();
        params.put("method", "GetRoomExistFlag");
        params.put("Params", mclassroomInfo.getScheduleID());
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl).createSApi(ApiService.class)
                .getRoomExistFlag(mclassroomInfo.getScheduleID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {

                    @Override
                    protected void onError(String error) {
                        KLog.w(error);
                        // A failed user-started check just closes the dialog; the 50 s background
                        // poll goes on either way.
                        if (ischeckOpenfireByUser) {
                            ischeckOpenfireByUser = false;
                            AbDialogUtil.removeDialog(LivePlayActivity.this);
                        }
                        mhandler.sendEmptyMessageDelayed(MODE_CHECK_CHATROOM, 50000);
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        judgeChatRoomExist(content);
                    }
                });
    }

    public void setChatRedDot(boolean visible) {
        // Ignored while the activity is in the background. The badge is created lazily on the
        // feedback icon, and empty text shows a plain dot with no number.
        if (mIsFront) {
            if (mBadge == null) {
                mBadge = new QBadgeView(this).bindTarget(ivLiveplayFedback).setBadgeNumber(0);
            }
            if (visible) mBadge.setBadgeText("");
            else mBadge.hide(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        mIsFront = true;
        // Replays the saved playurl only after a pause, since onPause stopped the stream.
        if (mDaniuPlayer != null && mHasPaused) {
            mDaniuPlayer.play(playurl);
        }
        //重新更新点赞状态
        if (TextUtils.isEmpty(mclassroomInfo.getLiveID())) {
            KLog.e("mclassroomInfo is null");
        } else {
            // Boolean.TRUE.equals treats a missing entry as not liked, so a live never liked shows
            // the empty icon.
            boolean isUpVote = Boolean.TRUE.equals(Constants.voteState.get(mclassroomInfo.getLiveID().toLowerCase()));
            if (!isUpVote) {
                ivLiveplayUpvote.setBackgroundResource(R.drawable.live_upvote_not);
            } else {
                ivLiveplayUpvote.setBackgroundResource(R.drawable.live_upvote_has);
            }
        }
    }

    /**
     * Registered for the "ChatNewMsg" action in init; the action check repeats the filter.
     */
    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChatNewMsg")) {
                setChatRedDot(true);
            }
        }
    }
}
