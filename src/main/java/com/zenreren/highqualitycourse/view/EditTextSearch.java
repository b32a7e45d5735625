/*
 * An EditText with a search icon on the left and, once text is present, a clear icon on the right;
 * taps on those icon zones act as buttons. A TextWatcher set up in init swaps the right icon after
 * each edit and forwards the text to the OnSearchListener. onTouchEvent checks where a finger
 * lifts. The right zone empties the field, which fires the watcher again, and the left zone calls
 * onSearch, or shows a toast when the field is empty.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.zenreren.highqualitycourse.R;

/**
 * 重写系统自带的EditText，修改图标位置。
 *
 */
public class EditTextSearch extends EditText {
    private static String TAG = "******EditTextSearch*******";
    private BitmapDrawable mIconClear, mIconSearch;
    private OnSearchListener mOnSearchListener;

    public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextSearch(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 初始化,加载图片
        Log.i(TAG, "******init()*******");
        // Both drawables are cast to BitmapDrawable, so each resource must load as a bitmap or a
        // ClassCastException is thrown.
        mIconSearch = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.search);
        mIconClear = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.txt_search_clear);
        // 设置图标与文字的间距
        setCompoundDrawablePadding(10);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The left icon is always the search icon; the clear icon appears only while at
                // least one character is present.
                if (length() < 1) {
                    setCompoundDrawablesWithIntrinsicBounds(mIconSearch, null, null, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(mIconSearch, null, mIconClear, null);
                }
                if (mOnSearchListener != null) {
                    mOnSearchListener.afterTextChange(s);
                }
            }
        });
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops the callbacks.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    /**
     * 点击图标触发事件,清空，搜索
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a touch is checked, and the event always reaches the superclass, so
        // normal cursor and focus handling still run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int mPointx = (int) event.getX();
            // The right zone spans getTotalPaddingRight, which includes the clear icon's width,
            // back from the right edge. setText("") then triggers the watcher, which removes the
            // clear icon and notifies the listener.
            if (mPointx > getWidth() - getTotalPaddingRight() && mPointx < getWidth()) {
                // 判断当这个点是否按压在X上,是的话则清空EditText内容！
                this.setText("");
            } else if (mPointx > 0 && mPointx < getTotalPaddingLeft()) {
                // The left zone, up to getTotalPaddingLeft, searches only when text is present.
                if (length() < 1) {
                    Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "search icon pressed");
                    if (mOnSearchListener != null) {
                        mOnSearchListener.onSearch();
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 接口：当按下搜索按钮时，执行监听器对象实现方法。
     *
     */
    public interface OnSearchListener {
        void afterTextChange(Editable s);
        void onSearch();
    }
}
