/* Stand-in for Android-PullToRefresh's PullToRefreshBase (handmark, served by no registry): wraps a refreshable
 * view under a header; dragging down from the top past the header's height, or setRefreshing(), shows "正在载入…"
 * and calls the OnRefreshListener until onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { PULL_FROM_START }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * The header is a plain text line, whereas the library's header is a loading layout with an
     * icon, a progress indicator and text.
     */
    private final TextView header;
    private final int headerHeight, touchSlop;
    private OnRefreshListener<T> listener;
    private boolean refreshing, dragging;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Pulling from the top is the only mode. */
    public void setMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setRefreshing() {
        refreshing = true;
        showHeader(headerHeight, "正在载入…");
        if (listener != null) listener.onRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        // The header is hidden at once, whereas the library scrolls it smoothly back out of view.
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && isReadyForPullStart()) dragging = true;
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        int pulled = (int) ((ev.getY() - downY) / 2);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            showHeader(Math.max(pulled, 0), pulled >= headerHeight ? "放开以刷新…" : "下拉刷新…");
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (ev.getAction() == MotionEvent.ACTION_UP && pulled >= headerHeight) setRefreshing();
            else header.setVisibility(GONE);
        }
        return true;
    }

    private void showHeader(int height, String text) {
        header.getLayoutParams().height = height;
        header.setText(text);
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }
}
