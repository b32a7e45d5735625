package com.zenreren.talk.entity;

import java.io.Serializable;

/**
 * <b>功能说明：</b><br>Fragment回复数据列表Item实体类，可序列化<br>
 * <hr>
 */
@SuppressWarnings("serial")
public class ReplyEntity implements Serializable{
	
	// 回复ID
	public String replyID = null;
	
	// 回复人ID
	public String replierID = null;
	
	// 回复人姓名
	public String replierName = null;
	
	// 被回复的回复ID（如果是对某个人留言的回复，则此字段不为空。此字段为用来模拟微信回复某人时：为张三回复）
	public String preReplyID = null;
	
	// 被回复人ID（如果是对某个人留言的回复，则此字段不为空。此字段为用来模拟微信回复某人时：为张三回复）
	public String preReplierID = null;
	
	// 被回复人姓名（如果是对某个人留言的回复，则此字段不为空。此字段为用来模拟微信回复某人时：为张三回复）
	public String preReplierName = null;
	
	// 回复内容实体
	public ViewDataEntity entity = null;
	
	// 回复时间
	public String replyTime = null;
	
	// 是否能删除
	public boolean isCanDelete = false;
}
