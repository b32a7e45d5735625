/*
 * Holds one talk entry as plain strings: its ID, the creator's ID, name and photo path, the
 * content, an attachment URL and the creation time. Rtn_Speech wraps one of these together with
 * its replies. Every field starts as null and the constructor sets all seven at once.
 */
package com.zenreren.talk.bean;

public class Rtn_Talk
{
	private String TalkID = null;
	private String CreatorID = null;
	private String CreatorName = null;
	private String PhotoPath = null;
	private String Content = null;
	/**
	 * May stay null, since nothing here checks or requires an attachment.
	 */
	private String AttachUrl = null;
	private String CreateTime = null;
	
	/**
	 * The seven String parameters follow field order, and because they all share one type, a
	 * swapped pair still compiles and lands in the wrong fields.
	 */
	public Rtn_Talk(String rTalkID, String rCreatorID, String rCreatorName, String rPhotoPath, String rContent, String rAttachUrl, String rCreateTime)
	{
		TalkID = rTalkID;
		CreatorID = rCreatorID;
		CreatorName = rCreatorName;
		PhotoPath = rPhotoPath;
		Content = rContent;
		AttachUrl = rAttachUrl;
		CreateTime = rCreateTime;
	}
	public String getTalkID()
	{
		return TalkID;
	}
	public void setTalkID(String talkID)
	{
		TalkID = talkID;
	}
	public String getCreatorID()
	{
		return CreatorID;
	}
	public void setCreatorID(String creatorID)
	{
		CreatorID = creatorID;
	}
	public String getCreatorName()
	{
		return CreatorName;
	}
	public void setCreatorName(String creatorName)
	{
		CreatorName = creatorName;
	}
	public String getPhotoPath()
	{
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath)
	{
		PhotoPath = photoPath;
	}
	public String getContent()
	{
		return Content;
	}
	public void setContent(String content)
	{
		Content = content;
	}
	public String getAttachUrl()
	{
		return AttachUrl;
	}
	public void setAttachUrl(String attachUrl)
	{
		AttachUrl = attachUrl;
	}
	public String getCreateTime()
	{
		return CreateTime;
	}
	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}
}
