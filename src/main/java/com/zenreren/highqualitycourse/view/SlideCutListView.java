/*
 * Declares the two-value direction type and the callback contract for removing a row by sliding.
 * The view's measuring, drawing and touch handling are those of ListView.
 */
package com.zenreren.highqualitycourse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list whose rows are removed by sliding them out; the listener hears which row went which way. */
public class SlideCutListView extends ListView {
    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
