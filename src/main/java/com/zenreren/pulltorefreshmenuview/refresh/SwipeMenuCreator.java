/*
 * Callback that fills a fresh SwipeMenu once for each new row.
 */
package com.zenreren.pulltorefreshmenuview.refresh;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
