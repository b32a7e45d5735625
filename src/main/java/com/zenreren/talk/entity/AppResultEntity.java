/*
 * Result of uploading or deleting a file: a success flag and the attachment path.
 */
package com.zenreren.talk.entity;

public class AppResultEntity {
	
	// 上传或删除文件结果
	public boolean result = false;
	
	// 上传或删除文件附件地址
	public String path = null;
	
}
