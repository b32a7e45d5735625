/*
 * Reports a choice as a single NewLiveChoiceEnum value.
 */
package com.zenreren.highqualitycourse.common;

public interface NewLiveCallBack {
	public void choiceCallBack(NewLiveChoiceEnum newlivechoiceEnum);
}
