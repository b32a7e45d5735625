/*
 * Holds the ordered items that a SwipeMenuCreator adds for one row. getMenuItems hands out the
 * live list, not a copy.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row shows when swiped to the left. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
