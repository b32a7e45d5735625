/*
 * A vertical LinearLayout holding a zero-height text header above a view supplied by the subclass.
 * onInterceptTouchEvent watches touches, and a vertical move beyond touch slop at the view's top
 * (or at its bottom, while more data exists) takes the gesture over. onTouchEvent then grows the
 * header by half the drag. Releasing past the threshold sets refreshing and calls the listener. No
 * drags are intercepted until onRefreshComplete clears the flag and collapses the header.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.pulltorefreshmenuview.utils.Utils;

/**
 * A header over a scrolling view: dragging down while the view is at its top, past the header's
 * height, starts a pull-down refresh; dragging up at its bottom starts a pull-up one. The refresh
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    /**
     * threshold is 60dp in pixels, the drag needed to refresh. touchSlop is the platform's minimum
     * move that counts as a drag.
     */
    private final int threshold, touchSlop;
    private OnRefreshListener<T> listener;
    /**
     * dragging is true while this layout owns the current gesture.
     */
    private boolean pullRefreshEnabled = true, hasMoreData = true, refreshing, dragging;
    private float lastY, downY;
    /**
     * Total drag in pixels for the current gesture, positive downward and negative upward, reset
     * on release.
     */
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = Utils.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from the constructor, so the subclass's own fields are not yet initialised when
        // createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * These report whether the content sits at its top or bottom edge, which gates starting a pull
     * in that direction.
     */
    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * When false, upward moves are never intercepted, so no pull-up refresh can start.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Also runs after a pull-up refresh, where the header was already hidden.
        setHeader(0, "");
    }

    private void setHeader(int height, String text) {
        header.setText(text);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh, or with pulls turned off, the children get every touch.
        if (!pullRefreshEnabled || refreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both anchors start at the touch-down point, and dragging resets for the new
                // gesture.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward move past slop needs the top edge. An upward move needs more data and
                // the bottom edge.
                if ((dy > touchSlop && isReadyForPullDown()) || (dy < -touchSlop && hasMoreData && isReadyForPullUp())) {
                    dragging = true;
                    // lastY moves to the takeover point, so the slop distance already travelled is
                    // not counted in pull.
                    lastY = ev.getY();
                }
                break;
        }
        // Returning true takes the gesture: the children get ACTION_CANCEL, and later events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that arrives here without a takeover, such as a DOWN no child consumed, is
        // refused.
        if (!dragging) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pull += (int) (ev.getY() - lastY);
                lastY = ev.getY();
                // The header grows at half the finger's travel. At density 2 the threshold is
                // 120px, so a 100px pull shows a 50px header with the pull text, and 120px or more
                // shows the release text. Upward pulls leave the header hidden.
                if (pull > 0) setHeader(pull / 2, pull >= threshold ? "释放刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // pull is saved and then zeroed, so the decision uses this gesture's total and the
                // next gesture starts from 0.
                int p = pull;
                pull = 0;
                setHeader(0, "");
                // Only a real lift (not a cancel), with a listener set and a pull of at least
                // threshold in either direction, refreshes. For example, -130px against a 120px
                // threshold triggers a pull-up refresh.
                if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && Math.abs(p) >= threshold) {
                    refreshing = true;
                    if (p > 0) {
                        // A pull-down keeps a half-threshold header with the refreshing text,
                        // while a pull-up shows nothing.
                        setHeader(threshold / 2, "正在刷新...");
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
                return true;
        }
        // Other actions during a drag, such as extra pointers, are consumed.
        return true;
    }
}
