package com.zenreren.talk.entity;

import java.io.Serializable;

/**
 * <b>功能说明：</b><br>列表布局对应的数据实体类<br>
 * <hr>
 */
@SuppressWarnings("serial")
public class ItemEntity implements Serializable{
	
	// 当前item对应数据类型
	public int itemType = 0;
	
	// 留言实体数据
	public TalkEntity talkEntity = null;
	
	// 回复实体数据
	public ReplyEntity replyEntity = null;
	
	// 更多数量
	public int moreNumber = 0;
	
	// 是否已经初始化回复者前景颜色
	public boolean isInitReplierFgColor = false;
}
