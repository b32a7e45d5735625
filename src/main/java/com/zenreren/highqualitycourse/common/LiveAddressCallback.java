/*
 * Reports an address row's position together with its checked state.
 */
package com.zenreren.highqualitycourse.common;

public interface LiveAddressCallback {
	public void addressCallback(int position,boolean isCheck);
}
