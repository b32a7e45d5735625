/*
 * Carries the parameters handed to TalkView.initView: system ID, theme ID, user ID and an optional
 * theme title. It implements Serializable, and all four fields are Strings.
 */
package com.zenreren.talk.bean;

import java.io.Serializable;

public class TalkParamBean implements Serializable
{
	private String sysID = null;
	private String themeID = null;
	private String userID = null;
	private String ThemeTitle = null;
	
	/**
	 * Leaves ThemeTitle null. MainActivity uses this form, while MainActivity1 passes a title
	 * through the four-argument constructor.
	 */
	public TalkParamBean(String rSysID, String rThemeID, String rUserID)
	{
		this.sysID = rSysID;
		this.themeID = rThemeID;
		this.userID = rUserID;
	}
	public TalkParamBean(String rSysID, String rThemeID, String rUserID, String rThemeTitle)
	{
		this.sysID = rSysID;
		this.themeID = rThemeID;
		this.userID = rUserID;
		this.ThemeTitle = rThemeTitle;
	}	
	public String getThemeTitle()
	{
		return ThemeTitle;
	}
	public void setThemeTitle(String themeTitle)
	{
		ThemeTitle = themeTitle;
	}
	public String getSysID()
	{
		return sysID;
	}
	public void setSysID(String sysID)
	{
		this.sysID = sysID;
	}
	public String getThemeID()
	{
		return themeID;
	}
	public void setThemeID(String themeID)
	{
		this.themeID = themeID;
	}
	public String getUserID()
	{
		return userID;
	}
	public void setUserID(String userID)
	{
		this.userID = userID;
	}
}
