/*
 * Shows a splash screen and, after one second, routes the user by the result of a silent re-login.
 * GO_TO reaches myHandler after the delay and calls LoginOperate.reLogin. A result of 1 opens
 * CheckLockActivity, and any other value opens LoginActivity, and SplashActivity finishes in both
 * cases. The activity is also registered on EventBus, so a posted true boolean closes it.
 * onDestroy unregisters it and drops any pending GO_TO.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ab.util.AbToastUtil;
import com.zenreren.cpbase.authentication.activities.LoginActivity;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.common.MyApplication;
import com.zenreren.highqualitycourse.webservice.DataFormat;
import com.zenreren.highqualitycourse.webservice.WebSrv;

import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "***SplashActivity***";
    private LoginOperate mOperate;
    private static final int GO_TO = 1;
    private MyApplication mApp;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TO:
                    // reLogin runs on the main thread when the message is handled, and only the
                    // value 1 counts as success.
                    int flag = mOperate.reLogin();
                    if (flag == 1) {
                        Log.i(TAG, "*****************go to CheckLock activity***************");
                        Intent intent = new Intent(SplashActivity.this, CheckLockActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.i(TAG, "*****************go to login activity***************");
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EventBus.getDefault().register(this);
        Log.i(TAG, "****************************Enter SplashActivity**********************************");
        if (mOperate == null) {
            mOperate = new LoginOperate(getApplicationContext());
        }
        // The one-second delay is what keeps the splash on screen, because routing happens only
        // when GO_TO is handled.
        myHandler.sendEmptyMessageDelayed(GO_TO, 1000);
    }

    private WebSrv.SoapListener mSoapListener = new WebSrv.SoapListener() {
        @Override
        public void onStart(String method) {

        }

        @Override
        public void onSuccess(String method, SoapObject result) {
            if (method.equals("WS_G_GetSubSystemServerInfo")) {
                // ConstDefine.WebUrl is the base URL that SearchActivity passes to RxHttpUtils for
                // its searches.
                ConstDefine.WebUrl = DataFormat.getInstance().getServerInfo(result);
                myHandler.sendEmptyMessage(GO_TO);
                Intent intent = new Intent(SplashActivity.this, CheckLockActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(String method) {
            AbToastUtil.showToast(SplashActivity.this, "获取服务器信息失败,请重新登录");
            mOperate.logOut();
        }

        @Override
        public void onFinish(String method) {
            finish();
        }
    };

    /**
     * Builds a rotation that turns at constant speed and stays at its end angle. repeatCount is
     * passed through unchanged, so Animation.INFINITE keeps it turning.
     */
    public RotateAnimation rotateAnim(float fromDegrees, float toDegrees,
                                      int pivotXType, float pivotXValue, int pivotYType,
                                      float pivotYValue, long durationMillis, int repeatCount) {

        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, pivotXType,
                pivotXValue, pivotYType, pivotYValue);
        anim.setDuration(durationMillis);
        anim.setInterpolator(new LinearInterpolator());// 不停顿平滑旋转
        anim.setFillAfter(true);// 停在动画结束位置
        anim.setRepeatCount(repeatCount);// 循环次数
        return anim;
    }

    /**
     * Receives boolean events posted on the default bus. Only true closes the splash, and false is
     * ignored.
     */
    @Subscriber
    public void closeThisActivity(boolean isEndCheckLock) {
        if (isEndCheckLock) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the queue stops a GO_TO that is still pending from opening a screen after the
        // splash is destroyed.
        myHandler.removeCallbacksAndMessages(null);

    }
}
