/*
 * Shows a discussion thread for one resource in a TalkView and keeps that view in step with the
 * activity. onCreate takes the Resource from the discuss_res extra, titles the bar with its name
 * and wires the logo as a back button. It then finds the view and initialises it. Lifecycle calls
 * and activity results are passed on to the TalkView, and init asks it to load the list after a
 * delay. openFile separately launches a fixed external viewer for a URI string.
 */
package com.zenreren.highqualitycourse.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.model.Resource;
import com.zenreren.talk.TalkView;
import com.zenreren.talk.bean.TalkParamBean;

/**
 * 专题讨论
 */
public class ThemeDiscussActivity extends FatherActivity {
    private static final String TAG = "*ThemeDiscussActivity*";

    private TalkView mTalkView = null;

    private Resource mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_theme_discuss);
        // The launching intent must carry a Resource under discuss_res, since mRes is used without
        // a null check here and in init.
        mRes = getIntent().getParcelableExtra("discuss_res");
        mTitleBar.setTitleText(mRes.getResName());
        mTitleBar.setTitleBarGravity(Gravity.LEFT, Gravity.CENTER);
        //设置返回按钮
        mTitleBar.setLogo(R.drawable.icon_return);
        mTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "***OnBack***");
                onBackPressed();
            }
        });

        // findView must run before init, and before the lifecycle methods, because they all use
        // mTalkView.
        findView();
        init();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTalkView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTalkView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTalkView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TalkView reports whether the request was its own; either way the outcome is only logged.
        boolean isResult = mTalkView.handleActivityResult(requestCode, resultCode, data);

        if (isResult) {
            //TalkView已经处理结果了
            Log.i("My", "已经被TalkView处理了");
        } else {
            //TalkView没有处理结果
            Log.i("My", "没有被TalkView处理");

        }
    }

    //跳转wps打开
    boolean openFile(String path) {
        // Returns true unless no activity matches the explicit component; in that case the
        // exception is printed and false is returned.
        boolean opened = true;
        Intent localIntentOpenFile = new Intent();
        Bundle localBundle = new Bundle();
        localBundle.putString("OpenMode", "ReadOnly");
        localBundle.putBoolean("SendCloseBroad", true);
        // These extras are keys read by the receiving app; this code only sets them.
        localBundle.putString("ThirdPackage", "zenreren.edu.bod");
        localBundle.putBoolean("ClearBuffer", true);
        localBundle.putBoolean("ClearTrace", true);
        // NEW_TASK lets the viewer start in its own task.
        localIntentOpenFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntentOpenFile.setAction(Intent.ACTION_VIEW);

        String str1 = "cn.wps.moffice_eng";
        String str2 = "cn.wps.moffice.documentmanager.PreStartActivity2";
        // An explicit package and class name means no chooser is shown and no other app can take
        // the intent.
        localIntentOpenFile.setClassName(str1, str2);
        // The path is parsed as-is, so it must already be a URI string the viewer can open.
        Uri localUri = Uri.parse(path);
        localIntentOpenFile.setData(localUri);
        localIntentOpenFile.putExtras(localBundle);
        try {
            startActivity(localIntentOpenFile);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            localActivityNotFoundException.printStackTrace();
            opened = false;
        }
        return opened;
    }

    //==========================================================================================
    private class TalkRefreshListener implements TalkView.OnTalkRefreshListener {
        /**
         * Each refresh callback only writes to the log.
         */
        @Override
        public void pullDownToRefresh() {
            Log.i("My", "下拉刷新数据时触发");
        }

        @Override
        public void pullUpToRefresh() {
            Log.i("My", "上拉加载更多数据时触发");
        }

        @Override
        public void refreshComplete() {
            Log.i("My", "刷新完成，结束上下拉动画");
        }
    }
    //==========================================================================================

    private void findView() {
        mTalkView = findViewById(R.id.talkView);
    }

    private void init() {
        // Builds the query from the resource id and the static CurrentUser.UserID.
        TalkParamBean param = new TalkParamBean("D41", mRes.getResId(), CurrentUser.UserID, "title");//显示范围类型和资源的ID
        AddressOperater addressOperater = new AddressOperater(this);
        Log.i(TAG, "***ResId = " + mRes.getResId() + "***");
        //参数4：下拉刷新的回调
        mTalkView.initView(param, null, null, new TalkRefreshListener());

        //延迟300毫秒获取主题论坛信息
        mTalkView.startGetTalkList(300);
    }
}
