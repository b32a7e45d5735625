/* Stand-in for andbase's AbActivity (served by no registry): a screen with a title bar above its content. */
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.ab.global.AbActivityManager;
import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {
    private AbTitleBar mAbTitleBar;
    private LinearLayout mAbBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbBaseView = new LinearLayout(this);
        mAbBaseView.setOrientation(LinearLayout.VERTICAL);
        mAbTitleBar = new AbTitleBar(this);
        mAbBaseView.addView(mAbTitleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(mAbBaseView);
        AbActivityManager.getInstance().addActivity(this);
    }

    /** Puts the layout below the title bar. */
    public void setAbContentView(int layoutResID) {
        mAbBaseView.addView(getLayoutInflater().inflate(layoutResID, mAbBaseView, false),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public AbTitleBar getTitleBar() {
        return mAbTitleBar;
    }

    @Override
    protected void onDestroy() {
        AbActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
