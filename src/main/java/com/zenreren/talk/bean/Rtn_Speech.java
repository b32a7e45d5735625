/*
 * Pairs one Rtn_Talk with the ArrayList of Rtn_Reply objects attached to it. The list reference is
 * stored as passed, not copied, so later changes the caller makes to that list show through
 * getReplyList.
 */
package com.zenreren.talk.bean;

import java.util.ArrayList;

public class Rtn_Speech
{
	private Rtn_Talk TalkModel = null;
	private ArrayList<Rtn_Reply> ReplyList = null;
	
	public Rtn_Speech(Rtn_Talk rTalkModel, ArrayList<Rtn_Reply> rReplyList)
	{
		TalkModel = rTalkModel;
		ReplyList = rReplyList;
	}
	public Rtn_Talk getTalkModel()
	{
		return TalkModel;
	}
	public void setTalkModel(Rtn_Talk talkModel)
	{
		TalkModel = talkModel;
	}
	public ArrayList<Rtn_Reply> getReplyList()
	{
		return ReplyList;
	}
	public void setReplyList(ArrayList<Rtn_Reply> replyList)
	{
		ReplyList = replyList;
	}
}
