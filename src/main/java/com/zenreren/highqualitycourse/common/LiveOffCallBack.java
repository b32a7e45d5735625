/*
 * Reports a row action as a position and a type code such as CALL_CLOSE_LIVE.
 */
package com.zenreren.highqualitycourse.common;

public interface LiveOffCallBack {
	public void deleteCall(int position,int type);
}
