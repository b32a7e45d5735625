package com.zenreren.talk.entity;

import java.io.Serializable;

/**
 * <b>功能说明：</b><br>Fragment留言数据列表Item实体类，可序列化<br>
 * <hr>
 */

@SuppressWarnings("serial")
public class TalkEntity implements Serializable{
	
	// 留言ID
	public String talkID = null;
	
	// 留言人ID
	public String talkerID = null;
	
	// 留言人姓名
	public String talkerName = null;
	
	// 留言人头像路径
	public String talkerPhotoPath = null;
	
	// 留言内容实体
	public ViewDataEntity entity = null;
	
	// 留言时间
	public String talkTime = null;
	
	// 是否能删除
	public boolean isCanDelete = false;
}
