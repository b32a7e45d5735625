/*
 * Runs the main screen, which lists the classrooms currently live, offers a two-page pager, and
 * keeps the user session and server addresses current. Startup is a chain: init asks a SOAP
 * service for the base web address and stores it in ConstDefine.WebUrl. getLiveData then loads the
 * live list from that address, and on its first success getOpenfireServerInfo stores the chat host
 * before the progress dialog is removed. Network callbacks reach back to the UI through mhandler,
 * whose message codes also drive two lock-refresh requests that repeat every 60 seconds. Several
 * ConstDefine and Constants statics are written here and cleared again in onDestroy.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.global.AbActivityManager;
import com.ab.http.AbRequestParams;
import com.ab.soap.AbSoapParams;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.example.multichatroom.constants.Constants;
import com.giftextview.util.common.MD5Util;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.ExitBack;
import com.zenreren.cpbase.authentication.base.LoginBack;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.base.TokenListener;
import com.zenreren.cpbase.authentication.base.TokenManager;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.adapter.LiveAdapter;
import com.zenreren.highqualitycourse.adapter.LiveSchoolAdapter;
import com.zenreren.highqualitycourse.adapter.TitleFragmentPagerAdapter;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.LiveOffCallBack;
import com.zenreren.highqualitycourse.model.ClassroomInfo;
import com.zenreren.highqualitycourse.model.SchoolInfo;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.DensityUtil;
import com.zenreren.highqualitycourse.util.SoapUtil;
import com.zenreren.highqualitycourse.util.ToolUtil;
import com.zenreren.highqualitycourse.view.ClassCloudFragment;
import com.zenreren.highqualitycourse.view.ClassLiveFragment;
import com.zenreren.highqualitycourse.view.ConfirmDialog;
import com.zenreren.highqualitycourse.view.EditTextSearch;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.zenreren.highqualitycourse.webservice.WebSrv;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshBase;
import com.zenreren.pulltorefreshmenuview.refresh.PullToRefreshMenuView;
import com.zenreren.pulltorefreshmenuview.refresh.SwipeMenu;
import com.zenreren.pulltorefreshmenuview.refresh.SwipeMenuCreator;
import com.zenreren.pulltorefreshmenuview.refresh.SwipeMenuItem;
import com.zenreren.pulltorefreshmenuview.refresh.SwipeMenuListView;
import com.zenreren.pulltorefreshmenuview.utils.Utils;
import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen holding the live-classroom list; it also acts as the pull-to-refresh listener for that
 * list, so pulling down reloads the rows.
 */
public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    /**
     * Pager pages, kept in the same order as their titles in listname: index 0 is the live page
     * and index 1 the cloud page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> listname = new ArrayList<String>();

    /**
     * Filled only by parseJsonSchoolList, which clears it before each parse.
     */
    private List<SchoolInfo> listschoolinfo = new ArrayList<>();
    /**
     * Rows shown by madapter; getLiveData replaces the whole list on every successful load, and
     * positions from clicks and the close callback index into it.
     */
    private List<ClassroomInfo> classroomInfoList = new ArrayList<>();
    private PopupWindow popupWindow;
    private final int MODE_GET_GROUP = 1;
    private LoginOperate loginOperate;
    Bitmap headbitmap;

    @BindView(R.id.et)
    EditTextSearch etSearch;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.iv_addnewlive)
    ImageView ivAddnewlive;
    /**
     * mliveIndex and option_mode are set by mCallBack before the confirm dialog opens; option_mode
     * 2 means delete, and getLiveData and getOpenfireServerInfo overwrite it with 4 and 7.
     */
    private int mliveIndex, option_mode;
    @BindView(R.id.main_classlive_listview)
    PullToRefreshMenuView classliveListview;
    /**
     * Rebuilt on every successful list load, so it is null until the first load succeeds.
     */
    private LiveAdapter madapter;
    private SwipeMenuListView swipeMenuListView;
    /**
     * timer delivers the single delayed reset of isExit that onBackPressed schedules.
     */
    private TimerTask timeTask = null;
    private Timer timer = new Timer();
    private boolean isExit = false;
    /**
     * Position of the last tapped row, kept so onActivityResult can remove that row when the
     * player returns result code 1.
     */
    private int mclickIndex = 0;
    private static final String TAG = "MainActivity";
    /**
     * True until the first successful list load; that load alone goes on to fetch the chat server
     * info before it closes the dialog.
     */
    private boolean isfirst = true;

    @BindView(R.id.iv_showschoollist)
    ImageView ivShowschoollist;
    @BindView(R.id.tv_main_cloudbod)
    ImageView tvMainCloudbod;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.iv_main_personcenter)
    CircleImageView ivuserHead;

    /**
     * Message codes read by mhandler; REFRESH_NUM_LOCK and REFRESH_NUM_BOD_LOCK are sent with a
     * 60000 ms delay, which turns each lock refresh into a repeating loop.
     */
    private final int REMOVE_DIALOG = 1;
    private final int REFRESH_OVER = 2;
    private static final int REFRESH_NUM_LOCK = 3;//刷新锁定点
    private static final int REFRESH_NUM_BOD_LOCK = 4;//刷新点播锁定点

    @BindView(R.id.linearlayout_switch)
    LinearLayout linearlayoutSwitch;
    @BindView(R.id.tv_classlive)
    TextView tvClasslive;
    @BindView(R.id.tv_classcloudbod)
    TextView tvClasscloudbod;
    @BindView(R.id.iv_liveforeshow)
    ImageView ivLiveforeshow;
    ViewPager viewpager;

    /**
     * 回调接口集合
     */
    private LiveOffCallBack mCallBack = new LiveOffCallBack() {
        /**
         * 被点击关闭或删除
         * @param index item下标
         * @param calltype 操作类型
         */
        @Override
        public void deleteCall(int index, int calltype) {
            // The index and mode must be stored before showCloseDialog runs, because both the
            // dialog text and disposeLive read them from these fields.
            mliveIndex = index;
            option_mode = calltype;
            showCloseDialog();
        }
    };

    /**
     * Binds views, sets up the list and pager, starts the startup request chain, then loads the
     * avatar from ConstDefine.photourl, or from CurrentUser.PhotoPath when that URL is empty.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        //设置view不可获取焦点
        etSearch.clearFocus();
        init();

        //获取头像信息
        if (!TextUtils.isEmpty(ConstDefine.photourl)) {
            // Both cache policies are skipped, so the avatar is downloaded again on each call and
            // a changed photo at the same URL still shows.
            Picasso.
                    get()
                    .load(ConstDefine.photourl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)// 跳过内存缓存
                    .networkPolicy(NetworkPolicy.NO_CACHE)// 跳过磁盘缓存
                    .into(ivuserHead);
        } else if (!TextUtils.isEmpty(CurrentUser.PhotoPath)) {
            Picasso.
                    get()
                    .load(CurrentUser.PhotoPath)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)// 跳过内存缓存
                    .networkPolicy(NetworkPolicy.NO_CACHE)// 跳过磁盘缓存
                    .into(ivuserHead);
        }
    }

    /**
     * Reloads the avatar only from ConstDefine.photourl, so returning from another screen that set
     * it shows the new photo; the CurrentUser.PhotoPath fallback is used only in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ConstDefine.photourl "+ConstDefine.photourl);
        if (!TextUtils.isEmpty(ConstDefine.photourl)) {
            Picasso.
                    get()
                    .load(ConstDefine.photourl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)// 跳过内存缓存
                    .networkPolicy(NetworkPolicy.NO_CACHE)// 跳过磁盘缓存
                    .into(ivuserHead);
        }
    }

    /**
     * Passing the result on to EasyPermissions lets that library call back this activity for
     * permissions it requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 框架要求必须这么写
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * Sends the delete for the row at mliveIndex; it needs mliveIndex to be a valid position in
     * classroomInfoList when it runs.
     */
    private void disposeLive() {
        String str = "";
        Log.i(TAG, "disposeLive: liveid " + classroomInfoList.get(mliveIndex).getLiveID());
        // Only mode 2 picks a method name; the close dialog offers either text, but just this
        // value chooses the server call.
        if (option_mode == 2) {
            str = "DeleteECCLive";
        }

        // On success the list is reloaded, and since isfirst is already false by then, that reload
        // completes the refresh and removes the progress dialog.
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .deleteEccLive(str, classroomInfoList.get(mliveIndex).getLiveID())
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.w(s);
                        failHttp();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        // Reloads the list; the reload's reply removes the "正在处理..." dialog.
                        getLiveData();
                    }
                });
    }

    /**
     * Shared by all the HTTP error paths: it removes the progress dialog, stops the
     * pull-to-refresh animation and shows a network-failure toast.
     */
    private void failHttp() {
        mhandler.sendEmptyMessage(REMOVE_DIALOG);
        classliveListview.onRefreshComplete();
        AbToastUtil.showToast(getApplicationContext(), "获取数据失败，请检查网络连接!");
    }

    /**
     * Sets up the views and starts the server chain and the lock refreshes; called once, from
     * onCreate, after ButterKnife has bound the fields.
     */
    private void init() {
        // The cloud button is shown and its lock loop started only when
        // ConstDefine.cloudbodHasLock is set.
        if (ConstDefine.cloudbodHasLock) {
            tvMainCloudbod.setVisibility(View.VISIBLE);
            refreshBodLockPoint();
        } else {
            tvMainCloudbod.setVisibility(View.GONE);
        }

        // A focused search box opens SearchActivity with extra TAG = 1, and clearing focus
        // afterwards lets the next tap fire the listener again.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    intent.putExtra("TAG", 1);
                    startActivity(intent);
                    etSearch.clearFocus();
                }
            }
        });

        // Page titles are passed in the same order as the fragments, so the adapter pairs "直播课堂"
        // with the live fragment and "云课堂" with the cloud fragment.
        viewpager = findViewById(R.id.viewpager);
        fragments.add(new ClassLiveFragment());
        fragments.add(new ClassCloudFragment());
        listname.add("直播课堂");
        listname.add("云课堂");
        viewpager.setAdapter(new TitleFragmentPagerAdapter(getFragmentManager(), fragments, listname));

        // This activity receives the pull callbacks; onPullDownToRefresh reloads data and
        // onPullUpToRefresh ends at once.
        classliveListview.setOnRefreshListener(this);
        swipeMenuListView = classliveListview.getRefreshableView();
        // The row position i is used to index classroomInfoList directly, so the adapter's rows
        // must line up with that list.
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "onItemClick: i " + i);
                mclickIndex = i;
                Intent it = new Intent(MainActivity.this, LivePlayActivity.class);
                // ClassroomInfo is Serializable, which is how the extra is put into the
                // Intent.
                it.putExtra("VideoInfo", classroomInfoList.get(i));
                // Started for a result so onActivityResult can drop the tapped row when the player
                // returns result code 1.
                startActivityForResult(it, 0);

            }
        });

        // Starts the chain address, list, chat host; the dialog shown next stays up until that
        // chain ends or one of its requests fails.
        getServerInfo();
        AbDialogUtil.showProgressDialog(this, -1, "正在获取数据...");
        // Registers tokenListener with TokenManager; onDestroy removes it again.
        checkToken();
        // The live lock loop runs only when ConstDefine.OLD_COMPAT is false.
        if (!ConstDefine.OLD_COMPAT) {
            refreshLockPoint();
        }

    }

    /**
     * 刷新锁定
     */
    private void refreshLockPoint() {
        // Sends the lock refresh for the live system and, after each success, schedules itself
        // again 60 seconds later through mhandler code 3.
        AbRequestParams params = new AbRequestParams();
        params.put("method", "refreshLockPoint");
        String sysId = "D63";
        String personId = CurrentUser.UserID;
        String androidCode = sysId + personId;
        // SecCode is the MD5Util.getMD5 result of sysId followed by the user id, with its
        // characters reversed: a digest "ab12" would be sent as "21ba".
        String serCode = MD5Util.getMD5(androidCode);
        StringBuffer buffer2 = new StringBuffer(serCode);
        String secCode = buffer2.reverse().toString();
        // The request itself takes b and c, which hold the same "sysId|personId" text and reversed
        // code placed in params.
        params.put("Params", sysId + "|" + personId);
        params.put("SecCode", secCode);
        String b = sysId + "|" + personId;
        String c = secCode;
        AddressOperater addressOperater = new AddressOperater(getApplicationContext());
        String lockUrl = addressOperater.getBaseAddress();
        // Goes to the base address from AddressOperater, not to ConstDefine.WebUrl, so it can run
        // before getServerInfo has answered.
        RxHttpUtils
                .getSInstance()
                .baseUrl(lockUrl)
                .createSApi(ApiService.class)
                .refreshLockPoint(b, c)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.e(s);
                        failHttp();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        // 3 is REFRESH_NUM_LOCK; a failed refresh goes to failHttp and schedules
                        // nothing, which ends the loop.
                        mhandler.sendEmptyMessageDelayed(3, 60000);
                    }
                });

    }

    /**
     * 刷新锁定
     */
    private void refreshBodLockPoint() {
        // Same request as refreshLockPoint with a different system id, and without the unused
        // params object.
        String sysId = "D40";
        String personId = CurrentUser.UserID;
        String androidCode = sysId + personId;
        String serCode = MD5Util.getMD5(androidCode);
        StringBuffer buffer2 = new StringBuffer(serCode);
        String secCode = buffer2.reverse().toString();
        String b = sysId + "|" + personId;
        String c = secCode;
        AddressOperater addressOperater = new AddressOperater(getApplicationContext());
        String lockUrl = addressOperater.getBaseAddress();
        RxHttpUtils
                .getSInstance()
                .baseUrl(lockUrl)
                .createSApi(ApiService.class)
                .refreshLockPoint(b, c)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.e(s);
                        failHttp();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        // 4 is REFRESH_NUM_BOD_LOCK, so each success calls this method again after
                        // 60 seconds.
                        mhandler.sendEmptyMessageDelayed(4, 60000);
                    }
                });
    }

    /**
     * 检验token
     */
    private void checkToken() {
        // Only registers the listener; the checks themselves come from TokenManager, which calls
        // tokenInvalid.
        TokenManager.getInstance().addTokenListener(tokenListener);
    }

    /**
     * Created on the main thread, so messages sent from network callbacks or from the ping thread
     * are handled on the UI thread, where touching dialogs and views is allowed.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // REMOVE_DIALOG only closes the progress dialog, while REFRESH_OVER also stops the
            // pull-to-refresh animation.
            switch (msg.what) {
                case REMOVE_DIALOG:
                    AbDialogUtil.removeDialog(MainActivity.this);
                    break;
                case REFRESH_OVER:
                    classliveListview.onRefreshComplete();
                    AbDialogUtil.removeDialog(MainActivity.this);
                    break;
                case REFRESH_NUM_LOCK:
                    refreshLockPoint();
                    break;
                case REFRESH_NUM_BOD_LOCK:
                    refreshBodLockPoint();
                    break;
                // Code 9 shows whatever bitmap is held in headbitmap.
                case 9:
                    ivuserHead.setImageBitmap(headbitmap);
                    break;
            }
        }
    };

    /**
     * Reacts when the session token becomes invalid: code 0 opens the login dialog and code 1 is
     * only logged.
     */
    private TokenListener tokenListener = new TokenListener() {

        @Override
        public void tokenInvalid(int des) {
            // 如果我们想在数据获取异常时显示不同的弹框信息的话，我们可以在这里判断des属性的值：
            //各个应用清除cookie共享数据，该应用不需要操作
            //其他应用注销或者退出主页等，需要跳转到登陆页面重新登陆后使用
            if (des == 0) {//用户登陆失效
                Log.i(TAG, "tokenInvalid: 用户失效");
                // The login dialog is built inside runOnUiThread because it creates and shows
                // views.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Created once and reused, so repeated token failures share one
                        // LoginOperate.
                        if (loginOperate == null) {
                            loginOperate = new LoginOperate(MainActivity.this);
                        }
                        loginOperate.openLoginDialog(new LoginBack() {

                            @Override
                            public void loginSuccess() {

                            }
                        }, false, false, new ExitBack() {


                            @Override
                            public void exit() {

                                // Choosing exit logs out, finishes this screen and clears every
                                // activity tracked by AbActivityManager.
                                loginOperate.logOut();
                                finish();
                                AbActivityManager.getInstance().clearAllActivity();
                            }
                        });
                    }
                });
            } else if (des == 1) {//其他应用退出后导致失效
                Log.i(TAG, "tokenInvalid: 其他应用退出导致失效");
            }

        }
    };
    /**
     * Handles SOAP replies by method name; for WS_G_GetSubSystemServerInfo it stores the web
     * address and loads the list, the same steps as getServerInfo's success consumer.
     */
    private WebSrv.SoapListener mSoapListener = new WebSrv.SoapListener() {
        @Override
        public void onStart(String methodName) {
        }

        @Override
        public void onSuccess(String methodName, SoapObject object) {
            Log.i(TAG, "onSuccess: methodName " + methodName + "    object " + object);
            String str = "";
            // Any other method name is only logged.
            if (methodName.equals("WS_G_GetSubSystemServerInfo")) {
                str = DataFormat.getInstance().getServerInfo(object);
                ConstDefine.WebUrl = str;
                Log.i(TAG, "getServerInfo--->onSuccess**" +
                        "WebUrl = " + ConstDefine.WebUrl + "***");

                getLiveData();
            }


        }

        @Override
        public void onFailure(String methodName) {
            Log.i(TAG, "onFailure: methodName " + methodName);
            // On failure only the progress dialog is removed, and WebUrl keeps its previous value.
            mhandler.sendEmptyMessage(REMOVE_DIALOG);
        }

        @Override
        public void onFinish(String methodName) {
            Log.i(TAG, "onFinish: methodName " + methodName);
        }

    };

    /**
     * Gives each row one red 90 dp "删除" swipe item and turns pull-to-refresh off while a row is
     * being swiped.
     */
    private void initMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.RED));
                openItem.setWidth(Utils.dip2px(MainActivity.this, 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        // The item click listener returns false, so tapping "删除" itself starts no delete here.
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return false;
            }
        });
        // Pull refresh is turned off for the duration of a swipe so the horizontal gesture is not
        // also taken as a vertical pull.
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                classliveListview.setPullRefreshEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                classliveListview.setPullRefreshEnabled(true);
            }
        });
    }

    /**
     * Appends five fixed sample rows whose play type alternates 0, 1, 0, 1, 0 through i % 2.
     */
    private void addData() {
        for (int i = 0; i < 5; i++) {
            ClassroomInfo classroomInfo = new ClassroomInfo();
            classroomInfo.setClassName("荷塘月色");
            classroomInfo.setClassroomName("教室102");
            classroomInfo.setPlaytype(i % 2);
            classroomInfo.setTeacherName("王老师");
            classroomInfo.setLiveTime("2017-8-20");
            classroomInfo.setLiveUrl("rtmp://192.168.2.55:9911/live/1tch");
            classroomInfoList.add(classroomInfo);
        }
    }

    /**
     * Shows a drop-down under the school-list icon listing 15 entries built here with fixed
     * values, and a count text "共15所直播学校".
     */
    private void showSchoolListPopup() {
        View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popu_school_list, null);
        // Measuring with 0, 0 means unspecified size, so the measured width and height logged at
        // the end are the content's natural size.
        popupView.measure(0, 0);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touch so that taps outside the window
        // and the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listschool = popupView.findViewById(R.id.list_popu_school);
        TextView ivadd = popupView.findViewById(R.id.iv_addnewschool);
        TextView tvschoolcount = popupView.findViewById(R.id.tv_schooolCount);
        List<SchoolInfo> schoollist = new ArrayList<>();

        for (int i = 0; i < 15; i++) {
            SchoolInfo info = new SchoolInfo();
            info.setSchoolName("广州一中");
            info.setIp("203.0.113.2");
            info.setPort("9586");
            schoollist.add(info);
        }
        tvschoolcount.setText("共" + schoollist.size() + "所直播学校");
        LiveSchoolAdapter adapter = new LiveSchoolAdapter(getApplicationContext(), schoollist, null);
        listschool.setAdapter(adapter);
        // Opens 13 dp below the icon, converted to pixels for the screen density.
        popupWindow.showAsDropDown(ivShowschoollist, 0, DensityUtil.dip2px(getApplicationContext(), 13));
        ivadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddLiveSchoolActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        Log.i(TAG, "showSchoolListPopup: view.getMeasuredWidth() "+popupView.getMeasuredWidth()
                +"   popupWindow.getHeight() "+ popupView.getMeasuredHeight());
    }


    /**
     * Loads the live classroom list from ConstDefine.WebUrl and rebuilds the adapter, then either
     * continues the startup chain or ends the refresh.
     */
    private void getLiveData() {

        // Mode 4 marks that a list load ran; it overwrites any close or delete mode left from the
        // callback.
        option_mode = 4;
        String methodStr = "";
        String paramsStr = "";

        String classUrl = "CourseCenter/MCC/TeleEducation.ashx";

        // Students (UserType 2) ask for GetListenClassCourse with their GroupID; everyone else
        // asks for GetAllCourse with "1", and all use the same handler path.
        if (CurrentUser.UserType == 2) {//学生阅览
            methodStr = "GetListenClassCourse";
            paramsStr = CurrentUser.GroupID;
            classUrl = "CourseCenter/MCC/TeleEducation.ashx";

        } else {//普通老师阅览
            methodStr = "GetAllCourse";
            paramsStr = "1";
            classUrl = "CourseCenter/MCC/TeleEducation.ashx";
        }

        // Any error goes through failHttp, which removes the dialog even during the startup chain.
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .randomHttp(classUrl,methodStr,paramsStr)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.w(s);
                        failHttp();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        // The cleared list is then replaced by the one DataFormat parses, filtered
                        // with ConstDefine.LIVING.
                        classroomInfoList.clear();
                        classroomInfoList = DataFormat.getInstance().getLiveInfo(content, ConstDefine.LIVING);
                        // Vote state is keyed by the lower-cased live id and keeps a stored value,
                        // adding false only for ids not seen before: an id "AB" already stored as
                        // true stays true under "ab".
                        for (ClassroomInfo classInfo : classroomInfoList) {
                            Boolean voteState = getDefault(classInfo.getLiveID().toLowerCase(), false);
                            Constants.voteState.put(classInfo.getLiveID().toLowerCase(), voteState);
                        }
                        // A new adapter is set on each load rather than updating the old one, so
                        // madapter always wraps the current list object.
                        madapter = new LiveAdapter(getApplicationContext(), classroomInfoList, mCallBack);
                        swipeMenuListView.setAdapter(madapter);
                        // Tested on the raw reply text: any row with LiveStatus "0" switches the
                        // preview icon to foreshow_has, otherwise foreshow_empty.
                        if (content.contains("\"LiveStatus\":\"0\"")) {
                            ivLiveforeshow.setBackgroundResource(R.drawable.foreshow_has);
                            Log.i(TAG, "onSuccess: has ");
                        } else {
                            ivLiveforeshow.setBackgroundResource(R.drawable.foreshow_empty);
                        }
                        // Only the first success chains to the chat server request, whose
                        // REFRESH_OVER message closes the dialog; later loads finish here.
                        if (isfirst) {
                            isfirst = false;
                            getOpenfireServerInfo();
                        } else {
                            classliveListview.onRefreshComplete();
                            mhandler.sendEmptyMessage(REMOVE_DIALOG);
                        }
                    }
                });


    }

    /**
     * Fetches the chat server address and hands the reply to analysisOpenfireServerinfo; it runs
     * only after the first successful list load.
     */
    private void getOpenfireServerInfo() {
        // The params object built here is not sent; the request passes "OPenfire" directly.
        option_mode = 7;
        AbRequestParams params = new AbRequestParams();
        params.put("method", "GetOpenfireServerInfo");
        params.put("Params", "OPenfire");
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getOpenfireServerInfo("OPenfire")
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.w(s);
                        failHttp();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        analysisOpenfireServerinfo(content);
                    }
                });

    }


    /**
     * One handler for the seven clickable views bound by ButterKnife; the view id picks which
     * screen to open or which page to show.
     */
    @OnClick({R.id.iv_showschoollist, R.id.iv_addnewlive, R.id.iv_main_personcenter, R.id.tv_main_cloudbod,
            R.id.tv_classlive,R.id.tv_classcloudbod,R.id.iv_liveforeshow})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_main_personcenter:
                intent = new Intent(MainActivity.this, PersonCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_addnewlive:
                intent = new Intent(MainActivity.this, AddNewLiveActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_showschoollist:
                showSchoolListPopup();
                break;
            case R.id.tv_main_cloudbod:
                intent = new Intent(MainActivity.this, ClassCloudBodActivity.class);
                startActivity(intent);
                break;
            // Switching to page 1 turns the live tab text white. Page 0 turns it light blue.
            // The live rows, laid over page 0's list area, hide on page 1 and show on page 0.
            case R.id.tv_classcloudbod:
                tvClasslive.setTextColor(getResources().getColor(R.color.white));
                viewpager.setCurrentItem(1);
                classliveListview.setVisibility(View.GONE);
                break;
            case R.id.tv_classlive:
                tvClasslive.setTextColor(getResources().getColor(R.color.light_blue));
                viewpager.setCurrentItem(0);
                classliveListview.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_liveforeshow:
                intent = new Intent(MainActivity.this, LiveForeShowActivity.class);
                startActivity(intent);
                break;

        }


    }

    /**
     * 获取主地址
     */
    private void getServerInfo() {
        // Gets the base address over SOAP and stores the returned web address in
        // ConstDefine.WebUrl, which every later list and delete request uses.
        AddressOperater addressOperater = new AddressOperater(getApplicationContext());
        String addrStr = addressOperater.getBaseAddress();
        String namespace = "http://LGCPWS_Basic.org/";
        String method = "WS_G_GetSubSystemServerInfo";
        // The endpoint is the AddressOperater base followed by the service path and "?=" plus the
        // method name, so the base must end with a slash.
        String urlStr = addrStr + "Base/WS/Service_Basic.asmx?=" + method;
        AbSoapParams params = new AbSoapParams();
        params.put("sysID", "D00");
        params.put("subjectID", "");

        // The blocking SOAP call runs inside Observable.create, and the result is handled by the
        // success consumer below, or by the error consumer if the call throws.
        Observable
                .create(new ObservableOnSubscribe<SoapObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<SoapObject> e) {
                        e.onNext(SoapUtil.getWebServiceResult(
                                namespace
                                , method
                                , urlStr
                                , params
                        ));
                    }
                })
                .compose(Transformer.<SoapObject>switchSchedulers())
                .subscribe(new Consumer<SoapObject>() {
                    @Override
                    public void accept(SoapObject result) {
                        KLog.w(result);
                        Log.i(TAG, "onSuccess: methodName " + method + "    object " + result);
                        String str = "";
                        // The method name is fixed above, so this check always passes and
                        // getLiveData always follows a reply.
                        if (method.equals("WS_G_GetSubSystemServerInfo")) {
                            str = DataFormat.getInstance().getServerInfo(result);
                            ConstDefine.WebUrl = str;
                            Log.i(TAG, "getServerInfo--->onSuccess**" +
                                    "WebUrl = " + ConstDefine.WebUrl + "***");

                            getLiveData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup only removes the dialog; WebUrl keeps whatever it held,
                        // and a later pull-down tries this again while WebUrl is empty.
                        throwable.printStackTrace();
                        mhandler.sendEmptyMessage(REMOVE_DIALOG);
                    }
                });
    }

    /**
     * Returns the stored vote state for key, or defaultValue when the key is absent.
     */
    public Boolean getDefault(String key, Boolean defaultValue) {
        Boolean v = Constants.voteState.get(key);
        // containsKey is checked because a key mapped to null also returns null from get; such a
        // key returns null rather than the default.
        return (v != null || Constants.voteState.containsKey(key)) ? (v) : defaultValue;
    }

    /**
     * 解析学校列表数据
     *
     * @param jsonstr
     */
    private void parseJsonSchoolList(String jsonstr) {
        // Parses a reply whose "data" is either JSON null or an array of schools into
        // listschoolinfo.
        try {
            listschoolinfo.clear();
            // org.json's NULL sentinel equals null, so this detects "data": null; a reply with no
            // "data" key throws JSONException instead.
            if (new JSONObject(jsonstr).get("data").equals(null)) {
                Log.i(TAG, "parseJsonSchoolList: data null");
            } else {
                JSONArray jsonObjs = new JSONObject(jsonstr).getJSONArray("data");
                String s = "";
                // Each field is URL-decoded before it is stored, and the summary string s is only
                // printed.
                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
                    SchoolInfo cInfo = new SchoolInfo();
                    String SchoolName = decodeJson(jsonObj.getString("SchoolName"));
                    String SchoolIP = decodeJson(jsonObj.getString("SchoolIP"));
                    String SchoolPort = decodeJson(jsonObj.getString("SchoolPort"));

                    cInfo.setSchoolName(SchoolName);
                    cInfo.setIp(SchoolIP);
                    cInfo.setPort(SchoolPort);

                    listschoolinfo.add(cInfo);

                    s += ("SchoolName" + "  " + SchoolName + "  "
                            + "SchoolIP" + " " + SchoolIP + "  " + "SchoolPort" + " " + SchoolPort + "\n");
                }
                System.out.println("" + s);
            }

        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();

        }
    }

    /**
     * 解码成utf-8字符
     *
     * @param str
     * @return
     */
    private String decodeJson(String str) {
        // URL-decodes str as UTF-8, turning "%20" and "+" into spaces, so "a%20b+c" becomes "a b
        // c"; null is returned if the charset is rejected.
        String s = null;
        try {
            s = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 解析服务器地址
     *
     * @param content
     */
    private void analysisOpenfireServerinfo(String content) {

        // Stores the chat host: it is taken from "data" when present, otherwise from the host part
        // of ConstDefine.WebUrl.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            // optString gives an empty string for a missing key, so a reply without "data" takes
            // the else branch too.
            if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                ConstDefine.hasOpenfireServer = true;
                String ip = jsonObject.getString("data");
                ConstDefine.isInternet = false;
                // In both branches isInternet is set false and REFRESH_OVER closes the dialog and
                // stops the refresh.
                Constants.SERVER_HOST = ToolUtil.analysisDomainname(ip);
                mhandler.sendEmptyMessage(REFRESH_OVER);
            } else {
                ConstDefine.hasOpenfireServer = false;
                ConstDefine.isInternet = false;
                Constants.SERVER_HOST = ToolUtil.analysisDomainname(ConstDefine.WebUrl);
                mhandler.sendEmptyMessage(REFRESH_OVER);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 双击返回键退出程序
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms finishes the screen: press at 0 ms sets isExit, press at
        // 1500 ms exits, a press at 2500 ms only shows the toast again.
        if (isExit) {//第二次点击
            MainActivity.this.finish();
        } else {//点击一次
            isExit = true;
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            // A new TimerTask is made on each first press because a TimerTask can be scheduled
            // only once.
            timeTask = new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                }
            };

            // The reset runs on the Timer's own thread, so isExit is written from outside the UI
            // thread.
            timer.schedule(timeTask, 2000);
        }
        Log.i(TAG, "onBackPressed: ");
    }

    /**
     * 解析封装的服务器信息
     */
    private void analysisServerinfo(final String object) {

        // Runs on its own thread because ToolUtil.ping blocks; results reach the UI through
        // mhandler.
        Thread pingThread = new Thread() {
            @Override
            public void run() {
                try {
                    // A "data": null reply marks the connection as not internet and ends the
                    // refresh at once.
                    if (new JSONObject(object).get("data").equals(null)) {
                        ConstDefine.isInternet = false;
                        mhandler.sendEmptyMessage(REFRESH_OVER);
                    } else {
                        JSONArray jsonObjs = new JSONObject(object).getJSONArray("data");
                        String LANIP = "", InternetIP = "";
                        // Each entry overwrites LANIP and InternetIP, so only the last entry in
                        // the array decides the host.
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonObjs.get(i);
                            LANIP = jsonObj.optString("LANIP");
                            InternetIP = jsonObj.getString("InternetIP");

                        }
                        // A reachable LAN address wins; otherwise the internet address is used and
                        // isInternet is set true.
                        if (ToolUtil.ping(LANIP)) {
                            Constants.SERVER_HOST = LANIP;
                            ConstDefine.isInternet = false;
                            ConstDefine.LiveInternetIP = LANIP;
                            Log.i(TAG, "analysisServerinfo: in ");
                        } else {
                            ConstDefine.isInternet = true;
                            Constants.SERVER_HOST = InternetIP;
                            ConstDefine.LiveInternetIP = InternetIP;
                            Log.i(TAG, "analysisServerinfo: out " + " InternetIP " + InternetIP);
                        }
                        mhandler.sendEmptyMessage(REFRESH_OVER);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        pingThread.start();
    }

    /**
     * Pulling down fetches the server address first if none is stored yet; otherwise it reloads
     * the list directly.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        Log.i(TAG, "onPullDownToRefresh: ");
        // Compares with equals on WebUrl, so WebUrl must be non-null here.
        if (ConstDefine.WebUrl.equals("")) {
            getServerInfo();
        } else {
            getLiveData();
        }
    }

    /**
     * No paging exists, so a pull-up just marks more data available and ends the animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        Log.i(TAG, "onPullUpToRefresh: ");
        classliveListview.setHasMoreData(true);
        classliveListview.onRefreshComplete();
    }

    /**
     * 显示关闭或删除直播的确认框
     */
    private void showCloseDialog() {
        // Builds a confirm dialog whose text depends on option_mode: mode 2 asks to delete, every
        // other mode asks to close.
        String msg = "";
        if (option_mode == 2) {
            msg = "课堂正在直播，确定删除?";
        } else {
            msg = "课堂正在直播，确定关闭?";
        }
        // The dialog cannot be closed by touching outside it, so the user must press one of its
        // two buttons.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, msg, "退出", "取消");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The progress dialog shown before disposeLive is removed by the list reload after
                // the delete, or by failHttp on an error.
                AbDialogUtil.showProgressDialog(MainActivity.this, -1, "正在处理...");
                confirmDialog.dismiss();
                disposeLive();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Clears the statics this screen filled, unregisters the token listener and drops pending
     * handler messages, which stops both 60-second lock loops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        ConstDefine.LiveInternetIP = "";
        ConstDefine.photourl = "";
        // Clearing the vote states means the next list load starts every id at false again.
        Constants.voteState.clear();
        TokenManager.getInstance().removeTokenListener(tokenListener);
        tokenListener = null;
        mhandler.removeCallbacksAndMessages(null);
        // Posts 0 on EventBus under the tag "stopDnService".
        EventBus.getDefault().post(0, "stopDnService");
    }

    /**
     * Only result code 1 changes anything: the row at mclickIndex is removed and the adapter is
     * refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: resultCode " + resultCode);
        switch (resultCode) {
            case 1://stop
                // madapter is non-null here, because opening the player needed a row to tap and
                // rows exist only after a list load has set the adapter.
                classroomInfoList.remove(mclickIndex);
                madapter.updateAdapter(classroomInfoList);
                madapter.notifyDataSetChanged();
                break;
        }

    }
}
