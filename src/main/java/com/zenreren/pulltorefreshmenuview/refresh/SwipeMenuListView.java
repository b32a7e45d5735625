/*
 * Gives each list row a sideways menu. If a creator is set before the adapter, setAdapter wraps
 * the adapter so every row becomes a SwipeRow: the content plus a button strip laid out past the
 * right edge. onInterceptTouchEvent records where a gesture begins and which row it hit.
 * startSwipe then claims the gesture once the finger moves mostly sideways, and onTouchEvent
 * scrolls that row with the finger and snaps it open or shut on release. swipeRow and
 * swipePosition carry the gesture between these calls.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list inside PullToRefreshMenuView. With a menu creator set before its adapter, each row
 * carries the creator's menu on its right: a sideways swipe opens it, a tap on an item reports it.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * System touch slop in pixels; horizontal travel must exceed it before a swipe can start.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downX, downY;
    /**
     * Adapter position of the row being swiped, or -1 when no swipe is running. It decides whether
     * onTouchEvent handles events itself.
     */
    private int swipePosition = -1;
    private SwipeRow swipeRow;

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open. Returning false, or having no listener, scrolls the
         * row shut after the click.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping happens only here, so a creator set after the adapter does nothing until
        // setAdapter runs again. A null adapter passes through unwrapped.
        super.setAdapter(menuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuCreator == null) return super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swipePosition = -1;
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index. A miss gives a negative index, so row is null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            // Touching any other row scrolls the previously swiped row back to closed.
            if (swipeRow != null && swipeRow != row) swipeRow.scrollTo(0, 0);
            swipeRow = row instanceof SwipeRow ? (SwipeRow) row : null;
        } else if (startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A sideways move over a row starts its swipe. */
    private boolean startSwipe(MotionEvent ev) {
        // A swipe starts only on a move over a SwipeRow while none is running, and only if the
        // horizontal travel both exceeds the slop and beats the vertical travel. For example, with
        // a slop of 8, 20 px sideways against 5 px down starts one.
        if (ev.getAction() != MotionEvent.ACTION_MOVE || swipeRow == null || swipePosition >= 0
                || Math.abs(ev.getX() - downX) <= touchSlop || Math.abs(ev.getX() - downX) <= Math.abs(ev.getY() - downY)) return false;
        swipePosition = swipeRow.position;
        if (onSwipeListener != null) onSwipeListener.onSwipeStart(swipePosition);
        // A copy of the event marked ACTION_CANCEL goes to ListView's own handler, so it ends its
        // pressed state and scrolling before the row takes over.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events go to ListView unless a creator is set and a swipe is either running or starts
        // with this event. ACTION_DOWN never starts one.
        if (menuCreator == null || (swipePosition < 0 && !startSwipe(ev))) return super.onTouchEvent(ev);
        int menuWidth = swipeRow.getChildAt(1).getMeasuredWidth();
        // The offset is the leftward travel since ACTION_DOWN, plus menuWidth if the row began
        // open, clamped to 0..menuWidth. With a 200 px menu, a closed row dragged 150 px left
        // scrolls to 150, and an open row dragged 120 px right scrolls to 80.
        int x = (int) Math.max(0, Math.min(menuWidth, downX - ev.getX() + (swipeRow.open ? menuWidth : 0)));
        swipeRow.scrollTo(x, 0);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release or cancel the row snaps to the nearer end: past half the menu width it
            // opens. So 150 of 200 opens and 80 closes.
            swipeRow.open = x > menuWidth / 2;
            swipeRow.scrollTo(swipeRow.open ? menuWidth : 0, 0);
            if (onSwipeListener != null) onSwipeListener.onSwipeEnd(swipePosition);
            swipePosition = -1;
        }
        return true;
    }

    /** A row: the adapter's view, with the menu laid out past its right edge. */
    private class SwipeRow extends ViewGroup {
        final SwipeMenu menu = new SwipeMenu();
        final ViewGroup menuView;
        /**
         * Rewritten by MenuAdapter.getView each time the row is bound, so menu clicks report the
         * current adapter position.
         */
        int position;
        boolean open;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            menuCreator.create(menu);
            menuView = new android.widget.LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView v = new TextView(getContext());
                v.setGravity(Gravity.CENTER);
                v.setText(item.title);
                v.setTextSize(item.titleSize);
                v.setTextColor(item.titleColor);
                v.setBackground(item.background);
                final int index = i;
                v.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            open = false;
                            scrollTo(0, 0);
                        }
                    }
                });
                // Each button is item.width pixels wide and as tall as the strip, which onMeasure
                // sets to the content height.
                menuView.addView(v, new android.widget.LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            // Child 0 must be the content and child 1 the menu strip; onMeasure, onLayout,
            // MenuAdapter and onTouchEvent all index them that way.
            addView(content);
            addView(menuView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            // The strip sits just past the right edge and stays off screen until scrollTo shifts
            // the row left by up to its width.
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** The adapter's rows, each in a SwipeRow. */
    private class MenuAdapter implements ListAdapter {
        /**
         * Every call except getView goes straight to the wrapped adapter, so counts, ids and view
         * types stay the caller's own.
         */
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The wrapped adapter may reuse a recycled row's content. If it returns a different
            // view instead, a fresh SwipeRow is built around it.
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) row = new SwipeRow(content);
            row.position = position;
            // A recycled row may have been left open, so binding always closes it.
            row.open = false;
            row.scrollTo(0, 0);
            return row;
        }

        public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }

        public boolean isEnabled(int position) { return adapter.isEnabled(position); }

        public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }

        public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }

        public int getCount() { return adapter.getCount(); }

        public Object getItem(int position) { return adapter.getItem(position); }

        public long getItemId(int position) { return adapter.getItemId(position); }

        public boolean hasStableIds() { return adapter.hasStableIds(); }

        public int getItemViewType(int position) { return adapter.getItemViewType(position); }

        public int getViewTypeCount() { return adapter.getViewTypeCount(); }

        public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
