/*
 * Shows the about screen with the installed app's version name and closes when the return icon is
 * tapped.
 */
package com.zenreren.highqualitycourse.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.util.AbAppUtil;
import com.zenreren.highqualitycourse.R;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.iv_about_return)
    ImageView ivAboutReturn;
    @BindView(R.id.id_about_verion)
    TextView tvaboutversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // The label is fixed text followed by the versionName read from the installed package at
        // creation.
        tvaboutversion.setText("直播课堂云 LGU-SD5.0 V" + AbAppUtil.getPackageInfo(getApplicationContext()).versionName);
    }


    @OnClick(R.id.iv_about_return)
    public void onClick() {
        // Ends the activity, returning to the previous screen in the back stack.
        finish();
    }
}
