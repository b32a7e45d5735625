/*
 * Shows the signed-in user's profile page, with the avatar, name, group, ID and the size of the
 * cached files, and sends each tap on it to profile editing, security settings, about, downloads,
 * cache clearing or logout. onCreate binds the views, and init then reads CurrentUser and the
 * stored platform address, sizes the cache and download folders, and builds the logout popup. The
 * static ConstDefine.photourl is shared state: onActivityResult writes it, init and onResume read
 * it, and it wins over CurrentUser.PhotoPath. Logout releases a lock point on the server through
 * one or two chained requests, chosen by ConstDefine flags, and every outcome ends in
 * returnToLoginActivity.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.http.AbRequestParams;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.giftextview.util.common.MD5Util;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.userinfo.userinfosetting.base.Personalset;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.util.ApiService;
import com.zenreren.highqualitycourse.util.AppManager;
import com.zenreren.highqualitycourse.util.FileSize;
import com.zenreren.highqualitycourse.view.HomeItemView;
import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class PersonCenterActivity extends BaseActivity {

    @BindView(R.id.id_home_clear_cache)
    HomeItemView idHomeClearCache;
    @BindView(R.id.id_home_user_head_photo)
    CircleImageView idHomeUserHeadPhoto;
    @BindView(R.id.id_home_user_info)
    RelativeLayout idHomeUserInfo;
    @BindView(R.id.id_home_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.id_home_clear_cache_layout)
    FrameLayout idHomeClearCacheLayout;
    @BindView(R.id.id_home_security_setup)
    HomeItemView idHomeSecuritySetup;
    @BindView(R.id.id_home_about_system)
    HomeItemView idHomeAboutSystem;
    @BindView(R.id.id_home_exit_account)
    TextView idHomeExitAccount;
    @BindView(R.id.id_home_user_name)
    TextView idHomeUserName;
    @BindView(R.id.id_home_user_class)
    TextView idHomeUserClass;
    @BindView(R.id.id_home_my_download)
    HomeItemView idHomeMyDownload;
    @BindView(R.id.ib_personcenter_return)
    ImageView ibReturn;
    /**
     * Helper used for both navigation calls in onClick, which pass it the address, token and user
     * fields.
     */
    private Personalset mPersonalset;
    private String address; // 获取平台地址
    /**
     * Built once in initPopWindow and reused; showWindow only displays it, so initPopWindow must
     * run before any exit tap.
     */
    private PopupWindow mWindow;
    /**
     * Created lazily in init; returnToLoginActivity calls logOut on it, so it must exist before
     * any logout path finishes.
     */
    private LoginOperate mOperate;
    private static final String TAG = "PersonCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        ButterKnife.bind(this);
        // Empties the shared static list every time this screen is created, whatever earlier
        // screens put in it.
        ConstDefine.DownloadList.clear();
        init();
    }

    private void init() {

        // The null check keeps one instance across calls.
        if (mOperate == null) {
            mOperate = new LoginOperate(this);
        }

        AddressOperater operater = new AddressOperater(this);
        // Kept in a field because the profile and security navigation in onClick both need this
        // base address.
        address = operater.getBaseAddress();

        mPersonalset = new Personalset();

        // A result of 0, whether from empty folders or an exception while sizing them, shows the
        // literal "0KB" rather than going through the formatter.
        if (getFileSize() > 0) {
            tvCacheSize.setText(FileSize.getInstance().formatFileSize(getFileSize()));
        } else
            tvCacheSize.setText("0KB");
        // A newly chosen photo, kept in ConstDefine.photourl, takes priority; when both URLs are
        // empty no image is loaded and the view keeps its layout default.
        if (!TextUtils.isEmpty(ConstDefine.photourl)) {//非空时点击修改头像后
            // Both NO_CACHE policies make Picasso skip its memory cache and the HTTP cache, so a
            // new image stored at the same URL is downloaded again instead of showing the stale
            // one.
            Picasso.get()
                    .load(ConstDefine.photourl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(idHomeUserHeadPhoto);
        } else if (!TextUtils.isEmpty(CurrentUser.PhotoPath)) {//使用默认头像地址
            Picasso.get()
                    .load(CurrentUser.PhotoPath)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(idHomeUserHeadPhoto);
        }


        initPopWindow();

        idHomeAboutSystem.setmTextStr("关于直播课堂云");
        idHomeUserName.setText(CurrentUser.UserName);
        // Group name and user ID are joined with a spaced bar, e.g. "Class A    |   1024".
        idHomeUserClass.setText(CurrentUser.GroupName + "    |   " + CurrentUser.UserID);
    }

    @OnClick({R.id.ib_personcenter_return, R.id.id_home_security_setup, R.id.id_home_user_info, R.id.id_home_clear_cache,
            R.id.id_home_about_system, R.id.id_home_exit_account, R.id.id_home_my_download})
    public void onClick(View view) {
        // One handler serves every bound clickable view, and the view id picks the action; ids not
        // listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.ib_personcenter_return:
                finish();
                break;
            case R.id.id_home_user_info:
                mPersonalset.goToUserInfoActivity(this, address, CurrentUser.Token, CurrentUser.UserID);
                break;
            case R.id.id_home_exit_account:
                showWindow();
                break;
            case R.id.id_home_clear_cache:
                // Clearing only starts once the user confirms with the dialog's right button.
                showDialog("清除本地缓存同时将删除所有已下载文件，确定清除？");
                break;
            case R.id.id_home_about_system:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.id_home_my_download:
                Intent intent2 = new Intent(this, DownloadActivity.class);
                startActivity(intent2);
                break;
            case R.id.id_home_security_setup:
                // Unlike the profile branch, this call passes the user type in place of the user
                // ID.
                mPersonalset.goToSafeActivity(this, address, CurrentUser.Token, CurrentUser.UserType);
                break;

        }
    }

    /**
     * Adds the sizes of the cache folder and the download folder. If either size call throws, the
     * sum is never assigned and 0 is returned, even when the first size was read; for example, a
     * 2048-byte cache with a failing download folder still reports 0.
     */
    private long getFileSize() {
        long fileSize = 0;
        String cachePath = AbFileUtil.getCacheDownloadDir(getApplicationContext());//缓存路径
        String downloadPath = AbFileUtil.getFileDownloadDir(getApplicationContext());//下载路径

        File cache_file = new File(cachePath);
        File down_file = new File(downloadPath);

        try {
            long cacheFileSize = FileSize.getInstance().getFileSize(cache_file);
            long downFileSize = FileSize.getInstance().getFileSize(down_file);
            fileSize = cacheFileSize + downFileSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    private void clearCache() {
        // The progress dialog opened here is removed in update() on both the success path and the
        // failure path.
        AbDialogUtil.showProgressDialog(this, 0, "正在清空缓存...");
        AbTask task = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            // Set by get() and read by update(), so it carries the outcome of the work step into
            // the result step.
            private boolean failed;

            @Override
            public void update() {
                // A failed clear has toasted its error: the size label stays and no success is shown.
                if (failed) {
                    AbDialogUtil.removeDialog(PersonCenterActivity.this);
                    return;
                }
                // After a successful clear the label becomes empty, not "0KB" as init would show
                // for an empty cache.
                tvCacheSize.setText("");
                AbDialogUtil.removeDialog(PersonCenterActivity.this);
                AbToastUtil.showToast(PersonCenterActivity.this, "缓存已清空完成");
            }

            @Override
            public void get() {
                try {
                    // Both the download files and the in-memory bitmap cache are cleared; if the
                    // first call throws, the second never runs.
                    AbFileUtil.clearDownloadFile();
                    AbImageBaseCache.getInstance().clearBitmap();

                } catch (Exception e) {
                    failed = true;
                    // The thread-aware toast variant is used here because get() is the task's work
                    // step, separate from update().
                    AbToastUtil.showToastInThread(PersonCenterActivity.this, e.getMessage());
                }
            }

        });

        task.execute(item);
    }

    private void showDialog(String text) {
        // 一般样式的提示对话框
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_text_button, null);
        AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
                R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter,
                R.animator.fragment_pop_top_exit);
        TextView leftBtn1 = mView.findViewById(R.id.left_btn);
        TextView rightBtn1 = mView.findViewById(R.id.right_btn);
        TextView dlgText = mView.findViewById(R.id.choice_one_text);
        dlgText.setText(text);
        leftBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(PersonCenterActivity.this);
            }
        });
        rightBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog is removed first, so the progress dialog that clearCache
                // opens takes its place.
                AbDialogUtil.removeDialog(PersonCenterActivity.this);
                clearCache();
            }
        });
    }

    private void showWindow() {
        // Anchored at the bottom of the screen; the anchor view only supplies the window token.
        mWindow.showAtLocation(idHomeExitAccount, Gravity.BOTTOM, 0, 0);
    }

    private void initPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_exist_login, null);
        mWindow = new PopupWindow(this);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // or the back key dismiss the popup.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setContentView(view);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, by a button or an outside tap, sets the activity window back to
                // full opacity.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        initPop(view);
    }

    private void initPop(View view) {
        TextView mExitLogin = view.findViewById(R.id.id_popup_exit_security);
        TextView mCancel = view.findViewById(R.id.id_popup_cancel);
        mExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before any request starts, so it is gone while the
                // network calls run.
                mWindow.dismiss();
                // Three routes: compatibility mode logs out at once, a platform with a BOD lock
                // releases it in two chained steps, and otherwise one release request is sent.
                if (!ConstDefine.OLD_COMPAT) {
                    if (ConstDefine.cloudbodHasLock) {
                        freeLockBodPoint();
                    } else {
                        freeLockPoint();
                    }
                } else {//兼容旧版，直接登出，回到登录页面
                    returnToLoginActivity();
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();

            }
        });
    }

    /**
     * 平台有 BOD 点锁时，先以 D40 解锁，成功后再调用 freeLockPoint
     */
    private void freeLockBodPoint() {
        // With sysId "D40" and UserID "123", the MD5 of "D40123" is reversed character by
        // character to form secCode, and "D40|123" is sent as the parameter.
        String sysId = "D40";
        String pointId = CurrentUser.UserID;//获取userid
        String secCode = new StringBuffer(MD5Util.getMD5(sysId + pointId)).reverse().toString();//乱序密文：（SysId+PointId的MD5）乱序
        //获取平台地址
        AddressOperater addressOperater = new AddressOperater(getApplicationContext());
        String lockUrl = addressOperater.getBaseAddress();

        // switchSchedulers moves the request off the main thread and delivers the observer
        // callbacks back on it, so the toasts and navigation in them touch the UI from there.
        RxHttpUtils.getSInstance().baseUrl(lockUrl).createSApi(ApiService.class).
                freeLockPoint(sysId + "|" + pointId, secCode).
                compose(Transformer.switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.e(s);
                        AbToastUtil.showToast(getApplicationContext(), "获取数据失败，请检查网络连接!");
                        // A failed first step still logs out; the second release is sent only
                        // after this step succeeds.
                        returnToLoginActivity();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        // Success chains into the one-step release, which then performs the logout
                        // itself.
                        freeLockPoint();
                    }
                });
    }

    /**
     * 以 D63 解锁，完成后回到登录页面
     */
    private void freeLockPoint() {
        AbRequestParams params = new AbRequestParams();
        // Filled the same way as the request arguments below, but only sysId, pointId and secCode
        // reach the HTTP call.
        params.put("method", "FreeLockPoint");
        final String sysId = "D63";
        final String pointId = CurrentUser.UserID;//获取userid
        // Same derivation as the two-step path, with "D63" as sysId, so the hashed string is "D63"
        // followed by the user ID.
        String secCode = new StringBuffer(MD5Util.getMD5(sysId + pointId)).reverse().toString();//乱序密文：（SysId+PointId的MD5）乱序
        params.put("Params", sysId + "|" + pointId);
        params.put("SecCode", secCode);

        AddressOperater addressOperater = new AddressOperater(getApplicationContext());
        String lockUrl = addressOperater.getBaseAddress();

        RxHttpUtils.getSInstance().baseUrl(lockUrl).createSApi(ApiService.class).
                freeLockPoint(sysId + "|" + pointId, secCode).
                compose(Transformer.switchSchedulers()).
                subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String s) {
                        KLog.e(s);
                        AbToastUtil.showToast(getApplicationContext(), "获取数据失败，请检查网络连接!");
                        // Logout happens whether the release fails or succeeds, so the user always
                        // ends up on the login screen.
                        returnToLoginActivity();
                    }

                    @Override
                    protected void onSuccess(String content) {
                        KLog.w(content);
                        returnToLoginActivity();
                    }
                });
    }

    private void returnToLoginActivity() {
        // The local session is cleared before navigating, so LoginActivity starts with no
        // signed-in user.
        mOperate.logOut();
        Intent intent = new Intent(PersonCenterActivity.this, LoginActivity.class);
        // LoginActivity is started before this screen and the other tracked activities are
        // finished.
        startActivity(intent);
        finish();
        AppManager.getAppManager().finishAllActivity();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after editing the profile.
        Log.i(TAG, "onResume: ConstDefine.photourl " + ConstDefine.photourl);
        // Only a changed photo is reloaded here; the CurrentUser.PhotoPath fallback is loaded in
        // init alone.
        if (!TextUtils.isEmpty(ConstDefine.photourl)) {//非空时点击修改头像后
            Picasso.get().load(ConstDefine.photourl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(idHomeUserHeadPhoto);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: ");
        // Only request code 101 with result code 2 is handled, and every other result is ignored.
        if (requestCode == 101 && resultCode == 2) {
            // A missing intent or an empty "photopath" extra leaves the current avatar and
            // ConstDefine.photourl as they were.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("photopath"))) {
                // Storing it in the static field lets later onResume calls and new instances of
                // this screen show the same photo.
                ConstDefine.photourl = data.getStringExtra("photopath");
                Picasso.get().load(ConstDefine.photourl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(idHomeUserHeadPhoto);
            }
        }

    }
}
