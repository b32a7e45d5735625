package com.zenreren.highqualitycourse.common;

/**
 * Implemented by screens that switch to download edit mode.
 */
public interface EditInface {
	/**
	 *显示编辑
	 */
	void downloadFileEdit();
}
