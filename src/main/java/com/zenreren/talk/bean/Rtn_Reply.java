/*
 * Holds one reply record as plain strings: its own ID, a preceding reply's ID, the creator's ID,
 * name and photo path, the preceding replior's ID, name and photo path, the content and the
 * creation time. Rtn_Speech keeps a list of these next to the Rtn_Talk they belong to. All ten
 * fields start as null and are filled together by the constructor, with a getter and setter for
 * each, and nothing is validated.
 */
package com.zenreren.talk.bean;

public class Rtn_Reply
{
	private String ReplyID = null;
	private String PreReplyID = null;
	private String CreatorID = null;
	private String CreatorName = null;
	private String PhotoPath = null;
	private String PreRepliorID = null;
	private String PreRepliorName = null;
	private String PreRepliorPhotoPath = null;
	private String Content = null;
	/**
	 * Kept as text, so no date parsing or format check happens here.
	 */
	private String CreateTime = null;
	
	/**
	 * All ten parameters are Strings in the same order as the fields, so swapping two arguments
	 * compiles without error and silently stores the values in the wrong fields.
	 */
	public Rtn_Reply(String rReplyID, String rPreReplyID, String rCreatorID, String rCreatorName, String rPhotoPath, String rPreRepliorID, String rPreRepliorName, String rPreRepliorPhotoPath, String rContent, String rCreateTime)
	{
		ReplyID = rReplyID;
		PreReplyID = rPreReplyID;
		CreatorID = rCreatorID;
		CreatorName = rCreatorName;
		PhotoPath = rPhotoPath;
		PreRepliorID = rPreRepliorID;
		PreRepliorName = rPreRepliorName;
		PreRepliorPhotoPath = rPreRepliorPhotoPath;
		Content = rContent;
		CreateTime = rCreateTime;
	}
	public String getReplyID()
	{
		return ReplyID;
	}
	public void setReplyID(String replyID)
	{
		ReplyID = replyID;
	}
	public String getPreReplyID()
	{
		return PreReplyID;
	}
	public void setPreReplyID(String preReplyID)
	{
		PreReplyID = preReplyID;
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
	public String getPreRepliorID()
	{
		return PreRepliorID;
	}
	public void setPreRepliorID(String preRepliorID)
	{
		PreRepliorID = preRepliorID;
	}
	public String getPreRepliorName()
	{
		return PreRepliorName;
	}
	public void setPreRepliorName(String preRepliorName)
	{
		PreRepliorName = preRepliorName;
	}
	public String getPreRepliorPhotoPath()
	{
		return PreRepliorPhotoPath;
	}
	public void setPreRepliorPhotoPath(String preRepliorPhotoPath)
	{
		PreRepliorPhotoPath = preRepliorPhotoPath;
	}
	public String getContent()
	{
		return Content;
	}
	public void setContent(String content)
	{
		Content = content;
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
