/*
 * Asks a view whether it can currently be pulled down or pulled up.
 */
package com.zenreren.highqualitycourse.common;

public interface Pullable {
	/**
	 * 判断是否可以下拉刷新
	 */
	boolean canPullDown();
	/**
	 * 判断是否可以向上滑动
	 */
	boolean canPullUp();
}
