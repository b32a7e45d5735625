/*
 * Top of the returned data tree: a list of Rtn_Speech entries, each holding a Rtn_Talk and its
 * Rtn_Reply list, plus one Rtn_Theme for the theme they belong to. Both references are stored as
 * given, with no copying and no null checks.
 */
package com.zenreren.talk.bean;

import java.util.ArrayList;

public class Rtn_TalkBean
{
	private ArrayList<Rtn_Speech> SpeechDetailList = null;
	private Rtn_Theme ThemeInfoModel = null;
	
	public Rtn_TalkBean(ArrayList<Rtn_Speech> rSpeechDetailList, Rtn_Theme rThemeInfoModel)
	{
		SpeechDetailList = rSpeechDetailList;
		ThemeInfoModel = rThemeInfoModel;
	}
	public ArrayList<Rtn_Speech> getSpeechDetailList()
	{
		return SpeechDetailList;
	}
	public void setSpeechDetailList(ArrayList<Rtn_Speech> speechDetailList)
	{
		SpeechDetailList = speechDetailList;
	}
	public Rtn_Theme getThemeInfoModel()
	{
		return ThemeInfoModel;
	}
	public void setThemeInfoModel(Rtn_Theme themeInfoModel)
	{
		ThemeInfoModel = themeInfoModel;
	}
}
