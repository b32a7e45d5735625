/*
 * Paints one extra header view over the rows, configured by the adapter for whichever group is at
 * the top. Layout, scroll and draw all call configureHeaderView, which reads the first visible
 * row's state and computes headerTop. dispatchDraw then paints the header after the children, so
 * it overlays them. The header is only drawn, never added as a child, so it gets no touches.
 * Nothing shows until setHeaderView has been called and the adapter implements HeaderAdapter.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top group's header stays pinned while its children scroll; the adapter
 * says per row whether the header is gone (0), shown (1) or pushed up by the next group (2).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);

        void setCheckState(View view, int groupPosition);
    }

    private View header;
    /**
     * Null when the adapter does not implement HeaderAdapter, which turns the pinned header off.
     */
    private HeaderAdapter headerAdapter;
    private boolean headerVisible;
    private int headerTop;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        header = view;
        // Relayout so that onMeasure measures the new header before it is drawn.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null)
            header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        configureHeaderView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Recomputed on every frame, because the first visible row can change between layouts and
        // scrolls.
        configureHeaderView();
        if (headerVisible) {
            canvas.save();
            // headerTop is 0 or negative, which slides the header up as the next group approaches.
            canvas.translate(0, headerTop);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private void configureHeaderView() {
        headerVisible = false;
        if (header == null || headerAdapter == null || getChildCount() == 0) return;
        // The first visible flat position is turned into a group and child. A group row gives
        // child -1.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(pos), child = getPackedPositionChild(pos);
        int state = headerAdapter.getHeaderState(group, child);
        if (state == 0) return;
        int height = header.getMeasuredHeight();
        headerTop = 0;
        // In state 2 the header follows the first visible row's bottom. For example, with a 48px
        // header and that row ending at 30px, headerTop is -18, so the two bottoms line up.
        if (state == 2) {
            int bottom = getChildAt(0).getBottom();
            if (bottom < height) headerTop = bottom - height;
        }
        // Alpha is always passed as 255 here.
        headerAdapter.configureHeader(header, group, child, 255);
        // Laid out at its own origin, and the translation in dispatchDraw places it on screen.
        header.layout(0, 0, header.getMeasuredWidth(), height);
        headerVisible = true;
    }
}
