/*
 * Shows two offline video tabs, downloaded at index 0 and downloading at index 1, with an edit
 * toggle in the title. onCreate binds views and builds both fragments in setFragmentIndicator.
 * When the intent extra "isliveinto" is true, it simulates a tap on the indicator child tagged 1
 * to open the downloading tab. The indicator listener and downloadFileEdit share mCurrentIndex and
 * one edit flag per tab: switching tabs restores that tab's label, and the edit button flips only
 * the current tab's flag and passes it to that tab's fragment.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.EditInterface;
import com.zenreren.highqualitycourse.view.DownloadFragmentIndicator;
import com.zenreren.highqualitycourse.view.DownloadedFragment;
import com.zenreren.highqualitycourse.view.DownloadingFragment;

/*
 *视频离线缓存
 */

public class DownloadActivity extends BaseActivity implements EditInterface {

    @BindView(R.id.iv_download_return)
    ImageView ivDownloadReturn;
    @BindView(R.id.tv_download_edit)
    TextView mEditText;

    /**
     * Index into mFragments of the tab now shown; stays 0 until the indicator reports a different
     * tab.
     */
    private int mCurrentIndex = 0;

    public Fragment[] mFragments;

    //是否是从首页live界面进入
    private boolean isliveinto = false;

    //在标题中设置编辑标记
    private boolean mbDownloadingEdit = false;
    /**
     * Each tab keeps its own edit state, so returning to a tab left in edit mode shows Cancel
     * again.
     */
    private boolean mbDownloadedEdit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);

        isliveinto=getIntent().getBooleanExtra("isliveinto",false);
        setFragmentIndicator(mCurrentIndex);
        if (isliveinto) {//从直播进入: 打开下载中, 如切换到该页
            // performClick goes through the indicator listener set below, so the fragment switch,
            // label update and data refresh happen as for a user tap; this needs
            // setFragmentIndicator to have installed the listener first.
            findViewById(R.id.id_home_download_fragment_indicator).findViewWithTag(1).performClick();
        }

    }




    // #. 设置Fragment Indicator
    // #. 设置切换监听
    private void setFragmentIndicator(int whichIsDefault) {
        // Each call creates new fragment instances and adds them to the two containers.
        mFragments = new Fragment[2];
        mFragments[0] = new DownloadedFragment();
        mFragments[1] = new DownloadingFragment();

        // Both fragments are added once and afterwards only hidden or shown, so their state
        // survives tab switches. The first show uses mCurrentIndex, not whichIsDefault; both are 0
        // here.
        getFragmentManager().beginTransaction()
                .add(R.id.id_home_download_fragment_downloaded, mFragments[0])
                .add(R.id.id_home_download_fragment_downloading, mFragments[1])
                .hide(mFragments[0])
                .hide(mFragments[1])
                .show(mFragments[mCurrentIndex])
                .commit();


        DownloadFragmentIndicator mIndicator = findViewById(R.id.id_home_download_fragment_indicator);
        mIndicator.setIndicator(whichIsDefault);
        mIndicator.setOnDownloadIndicateListener(new DownloadFragmentIndicator.OnDownloadIndicateListener() {
            @Override
            public void onIndicate(View v, int which) {
                // A tap on the tab already shown changes nothing.
                if (mCurrentIndex != which) {
                    getFragmentManager().beginTransaction()
                            .hide(mFragments[0])
                            .hide(mFragments[1])
                            .show(mFragments[which]).commit();
                    mCurrentIndex = which;
                    // The label comes from the stored edit flag of the tab now shown; the
                    // downloading tab is also asked to refresh its data each time it becomes
                    // visible.
                    if (mCurrentIndex == 0) {
                        if (mbDownloadedEdit) {
                            mEditText.setText(getResources().getText(R.string.cancel));
                        } else {
                            mEditText.setText(getResources().getText(R.string.download_edit));
                        }
                    } else if (1 == mCurrentIndex) {
                        ((DownloadingFragment) mFragments[1]).postToRefreshData();

                        if (mbDownloadingEdit) {
                            mEditText.setText(getResources().getText(R.string.cancel));
                        } else {
                            mEditText.setText(getResources().getText(R.string.download_edit));
                        }
                    }
                }
            }
        });
    }


    @OnClick({R.id.iv_download_return, R.id.tv_download_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_download_return:
                finish();
                break;
            case R.id.tv_download_edit:
                downloadFileEdit();
                break;
        }
    }


    /**
     * Returns the flipped state and sets the label for that new state. For example, called with
     * false it shows Cancel and returns true; called with true it shows the edit text and returns
     * false.
     */
    private boolean setEditText(boolean bIsEdit) {
        boolean nextEditState;
        if (bIsEdit) {
            nextEditState = false;
            mEditText.setText(getResources().getText(R.string.download_edit));
        } else {
            nextEditState = true;
            mEditText.setText(getResources().getText(R.string.cancel));
        }
        return nextEditState;
    }

    @Override
    public void downloadFileEdit() {
        // Example: on tab 0 with mbDownloadedEdit false, a tap sets it to true, the label becomes
        // Cancel and DownloadedFragment enters edit mode; tab 1's flag stays as it was.
        if (mCurrentIndex == 0) {
            mbDownloadedEdit = setEditText(mbDownloadedEdit);
            ((DownloadedFragment) mFragments[0]).setEditMode(mbDownloadedEdit);
        } else if (1 == mCurrentIndex) {
            mbDownloadingEdit = setEditText(mbDownloadingEdit);
            ((DownloadingFragment) mFragments[1]).setEditMode(mbDownloadingEdit);
        }
    }


}
