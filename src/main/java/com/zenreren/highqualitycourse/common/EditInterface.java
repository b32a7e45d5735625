/*
 * Callback asking the implementer to show editing for downloaded files.
 */
package com.zenreren.highqualitycourse.common;

public interface EditInterface {
	/**
	 *显示编辑
	 */
	void downloadFileEdit();
}
