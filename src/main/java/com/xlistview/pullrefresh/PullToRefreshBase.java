/*
 * Stacks a header, a content view made by the subclass, and a footer. A vertical drag past the
 * touch slop is taken over when the subclass reports its content at the top, or at the bottom with
 * pull loading on. onInterceptTouchEvent then hands the gesture to onTouchEvent, which sizes the
 * header or footer to half the drag. States run NONE, PULL, READY, REFRESHING; entering REFRESHING
 * calls the listener, and the caller ends it with onPullDownRefreshComplete or
 * onPullUpRefreshComplete. While either side is refreshing, no new pull starts.
 */
package com.xlistview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.util.ResUtil;
import com.xlistview.my.OnPullRefreshListener;

/**
 * 可下拉刷新、上拉加载的容器：头部视图、可刷新视图、尾部视图纵向排列。
 * 头尾视图平时高度为0，拉动时随手指展开，超过其内容高度松手即开始刷新或加载。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * NONE is collapsed, PULL is shown under the threshold, READY is at or past it, and REFRESHING
	 * is held at mLoadingHeight with the listener told.
	 */
	private static final int NONE = 0, PULL = 1, READY = 2, REFRESHING = 3;

	protected T mRefreshableView;
	private final ResUtil mResUtil;
	private final View mHeader, mFooter;
	private final TextView mHeaderHint, mHeaderTime, mFooterHint;
	private final View mHeaderArrow, mHeaderProgress, mFooterProgress;
	/**
	 * mLoadingHeight is 60 dp in pixels, for example 120 at density 2; it is both the READY
	 * threshold and the refreshing height.
	 */
	private final int mLoadingHeight, mTouchSlop;
	private OnPullRefreshListener<T> mListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private int mHeaderState = NONE, mFooterState = NONE;
	/** 1下拉，-1上拉，0未拉动 */
	private int mPullDirection = 0;
	/**
	 * Y of the last ACTION_DOWN; moves measure from it and never update it, so the offset always
	 * covers the whole drag.
	 */
	private float mLastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mResUtil = new ResUtil(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = inflate(context, mResUtil.getIdFromLayout("xlistview_pull_to_refresh_header"), null);
		mFooter = inflate(context, mResUtil.getIdFromLayout("xlistview_pull_to_load_footer"), null);
		mHeaderHint = (TextView) find(mHeader, "pull_to_refresh_header_hint_textview");
		mHeaderTime = (TextView) find(mHeader, "pull_to_refresh_header_time");
		mHeaderArrow = find(mHeader, "pull_to_refresh_header_arrow");
		mHeaderProgress = find(mHeader, "pull_to_refresh_header_progressbar");
		mFooterHint = (TextView) find(mFooter, "pull_to_load_footer_hint_textview");
		mFooterProgress = find(mFooter, "pull_to_load_footer_progressbar");
		// createRefreshableView runs inside this constructor, before any subclass field
		// initializers, so it must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Weight 1 lets the content take all the height the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private View find(View parent, String name) {
		return parent.findViewById(mResUtil.getIdFromView(name));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	protected boolean isBusy() {
		return mHeaderState == REFRESHING || mFooterState == REFRESHING;
	}

	/** 延时后显示刷新头部并回调下拉刷新 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// If a refresh or load is still running when the delay ends, the call does
				// nothing.
				if (!isBusy()) {
					setHeaderState(REFRESHING, mLoadingHeight);
				}
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		setHeaderState(NONE, 0);
	}

	public void onPullUpRefreshComplete() {
		setFooterState(NONE, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN resets the direction so each new gesture starts unclaimed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mPullDirection = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !isBusy()) {
			float dy = ev.getY() - mLastY;
			// Pull-down is checked first: with a slop of 16 px, a 20 px downward move at the top
			// claims the gesture. Pull-up also needs pull loading enabled.
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mPullDirection = 1;
			} else if (-dy > mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				mPullDirection = -1;
			}
		}
		// Once a direction is set, returning true takes the remaining events away from the child
		// and sends them to onTouchEvent.
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Half the drag: a 300 px pull gives 150, past a 120 px threshold, so the header
			// becomes READY.
			int offset = (int) ((ev.getY() - mLastY) / 2);
			if (mPullDirection > 0) {
				// Dragging back past the start clamps to 0 rather than a negative height; the
				// upward case negates the offset first.
				offset = Math.max(0, offset);
				setHeaderState(offset >= mLoadingHeight ? READY : PULL, offset);
			} else if (mPullDirection < 0) {
				offset = Math.max(0, -offset);
				setFooterState(offset >= mLoadingHeight ? READY : PULL, offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A READY header locks at the refreshing height and fires the listener, a PULL header
			// collapses, and REFRESHING is left as it is.
			if (mHeaderState == READY) {
				setHeaderState(REFRESHING, mLoadingHeight);
			} else if (mHeaderState == PULL) {
				setHeaderState(NONE, 0);
			}
			if (mFooterState == READY) {
				startLoading();
			} else if (mFooterState == PULL) {
				setFooterState(NONE, 0);
			}
			mPullDirection = 0;
			return true;
		}
		return false;
	}

	/** 显示加载尾部并回调上拉加载 */
	protected void startLoading() {
		// Subclasses call this too, for example on a scroll to the bottom, which skips the drag
		// states.
		setFooterState(REFRESHING, mLoadingHeight);
	}

	private void setHeaderState(int state, int height) {
		// Height is set on every call so drags resize even without a state change; the rest runs
		// only on a change, so the listener fires once per entry into REFRESHING.
		setHeight(mHeader, height);
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderHint.setText(mResUtil.getIdFromString(state == READY ? "pull_to_refresh_header_hint_ready"
				: state == REFRESHING ? "pull_to_refresh_header_hint_loading" : "pull_to_refresh_header_hint_normal"));
		mHeaderArrow.setVisibility(state == REFRESHING ? INVISIBLE : VISIBLE);
		// The arrow turns 180 degrees while READY.
		mHeaderArrow.setRotation(state == READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
		if (state == REFRESHING && mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private void setFooterState(int state, int height) {
		setHeight(mFooter, height);
		if (state == mFooterState) {
			return;
		}
		mFooterState = state;
		mFooterHint.setText(mResUtil.getIdFromString(state == READY ? "pull_to_refresh_footer_hint_ready"
				: state == REFRESHING ? "pull_to_refresh_footer_hint_loading" : "pull_to_refresh_footer_hint_normal"));
		mFooterProgress.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
		if (state == REFRESHING && mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only a changed height triggers a new layout; a view without layout params is left alone.
		if (params != null && params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
