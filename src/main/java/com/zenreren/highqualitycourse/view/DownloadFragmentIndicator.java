/*
 * A two-button toggle strip. It builds three horizontal children weighted 1:2:1, and both buttons
 * sit in the middle one. Button 1 is added first, so it is on the left and button 0 is on the
 * right. Button 0 starts selected, and setIndicator moves the selection by swapping each button's
 * background drawable and text color. A click reports its button's tag to the listener and then
 * selects that button. With no listener set, clicks change nothing.
 */
package com.zenreren.highqualitycourse.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenreren.highqualitycourse.R;

/**
 * 已下载，下载中切换按钮
 */
@SuppressLint("NewApi")
public class DownloadFragmentIndicator extends LinearLayout implements View.OnClickListener {
    private static String TAG = "***********"+ DownloadFragmentIndicator.class.getSimpleName()+"************";
    private Context mContext = null;
    private LinearLayout mLayout = null;
    private View[] mIndicators = null;
    /**
     * Starting selection; init copies it into mCurIndicator.
     */
    private int mDefaultIndicator = 0;
    /**
     * The selected index of this indicator. init sets it to mDefaultIndicator (0).
     */
    private int mCurIndicator = 0;
    private int[] mIconIdUnselect = {
            R.drawable.shape_all_topic_btn,
            R.drawable.shape_my_comment_btn,
    };
    private int[] mText = {
            R.string.download_over, R.string.downloading
    };
    private static final int COLOR_SELECT = R.color.white;
    private static final int COLOR_UNSELECT = R.color.base_color;
    private OnDownloadIndicateListener mOnIndicateListener = null;

    private DownloadFragmentIndicator(Context context) {
        super(context);
        init(context);
    }

    public DownloadFragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadFragmentIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    private View createIndicator(int iconResID, int stringResID, int stringColor, int index) {
        Button btn = new Button(mContext);
        btn.setTag(index);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        if (0==index) {
            btn.setBackgroundResource(R.drawable.shape_downlaoding_f);

        }
        else{
            btn.setBackgroundResource(R.drawable.shape_downlaoded_n);
        }
        btn.setLayoutParams(params);
        btn.setText(stringResID);
        btn.setTextColor(mContext.getResources().getColor(stringColor));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.getPaint().setFakeBoldText(true);
        btn.setOnClickListener(this);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }


    /**
     * The outer children get zero width and weights 1, 2 and 1, so the returned middle container
     * takes half the width, with blank space on either side.
     */
    private LinearLayout setLayout() {
        LinearLayout view1 = new LinearLayout(mContext);
        view1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llyPrms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        view1.setLayoutParams(llyPrms);


        LinearLayout retView = new LinearLayout(mContext);
        retView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llyPrms_retView = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
        retView.setLayoutParams(llyPrms_retView);

        LinearLayout view2 = new LinearLayout(mContext);
        view2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llyPrms1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        view2.setLayoutParams(llyPrms1);

        this.addView(view1);
        this.addView(retView);
        this.addView(view2);
        return retView;
    }

    private void init(Context context) {
        mContext = context;
        mCurIndicator = mDefaultIndicator;
        setOrientation(HORIZONTAL);
        mLayout = setLayout();//造的空白视图

        // The colors passed here (white for 0, base_color for 1) match the initial selection of
        // button 0.
        mIndicators = new View[2];
        mIndicators[0] = createIndicator(mIconIdUnselect[0], mText[0], R.color.white, 0);//创建出来的
        mIndicators[1] = createIndicator(mIconIdUnselect[1], mText[1], R.color.base_color, 1);//创建出来的
        // Button 1 is added before button 0, so the on-screen order is the reverse of the index
        // order.
        mLayout.addView(mIndicators[1]);
        mLayout.addView(mIndicators[0]);//创建居中图标
    }

    public void setIndicator(int which) {
        // Selecting the current button again does nothing, so repeated clicks do not redraw.
        if (which == mCurIndicator) {
            return;
        }

        // The two buttons use different drawable pairs, so each direction has its own branch. For
        // example, going from 0 to 1: button 0 gets downlaoding_n and base_color, and button 1
        // gets downlaoded_f and white. `which` must be 0 or 1 to index mIndicators.
        if (which ==1) {
            // Each array entry is the button itself; findViewWithTag checks the view's own tag
            // first, so it returns that same button.
            Button unselectBtn = mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);
            unselectBtn.setBackgroundResource(R.drawable.shape_downlaoding_n);
            unselectBtn.setTextColor(mContext.getResources().getColor(R.color.base_color));

            Button selectBtn = mIndicators[which].findViewWithTag(which);
            selectBtn.setBackgroundResource(R.drawable.shape_downlaoded_f);
            selectBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            Button unselectBtn = mIndicators[mCurIndicator].findViewWithTag(mCurIndicator);
            unselectBtn.setBackgroundResource(R.drawable.shape_downlaoded_n);
            unselectBtn.setTextColor(mContext.getResources().getColor(R.color.base_color));

            Button selectBtn = mIndicators[which].findViewWithTag(which);
            selectBtn.setBackgroundResource(R.drawable.shape_downlaoding_f);
            selectBtn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // Recorded last, because both branches above read the old value to find the button to
        // deselect.
        mCurIndicator = which;
    }

    public void setOnDownloadIndicateListener(OnDownloadIndicateListener listener) {
        mOnIndicateListener = listener;
    }

    @Override
    public void onClick(View v) {
        System.out.println("--------onclick DownloadFragmentIndicator "+mOnIndicateListener);
        if (mOnIndicateListener != null) {
            // Unboxes the Integer index set in createIndicator.
            int tag = (int) v.getTag();
            // The listener is notified before the visual selection changes.
            mOnIndicateListener.onIndicate(v, tag);
            setIndicator(tag);
        }
    }

    public interface OnDownloadIndicateListener {
        void onIndicate(View v, int which);
    }
}
