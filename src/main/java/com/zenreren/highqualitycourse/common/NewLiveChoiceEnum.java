/*
 * Lists the six items a new-live choice can refer to.
 */
package com.zenreren.highqualitycourse.common;

public enum NewLiveChoiceEnum {
	COURSE_NAME,
	SUBJECT,
	LIVE_ADDRESS,
	TEACHER,
	LIVE_TIME,
	CLASS
}
