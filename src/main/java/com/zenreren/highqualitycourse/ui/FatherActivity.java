/*
 * Base activity that styles the parent class's title bar during onCreate, setting text margin and
 * size, background color, and a height of 50dp converted to pixels for the device density.
 * Subclasses get a configured mTitleBar once super.onCreate returns.
 */
package com.zenreren.highqualitycourse.ui;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.MyApplication;

/**
 * 带顶部导航栏的Activity父类
 */

public class FatherActivity extends AbActivity {
    private static final String TAG = "****FatherActivity****";
    protected AbTitleBar mTitleBar = null;
    protected MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleView();
    }

    /**
     * 设置TitleView顶部导航
     */
    private void initTitleView() {
        mTitleBar=getTitleBar();
        mTitleBar.setTitleTextMargin(10,0,0,0);
        mTitleBar.setTitleBarHeight((int)AbViewUtil.dip2px(getApplicationContext(),50f));
        mTitleBar.setTitleBarBackground(R.color.base_color);
        mTitleBar.setTitleTextSize(18);

    }

}
