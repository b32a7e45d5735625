/*
 * Carries theme-level data: the creator's ID as a string and two boolean flags,
 * ThemeCreatorManageFlag and ProsecuteFlag, both false unless the constructor or a setter changes
 * them. The boolean accessors use the is prefix, so isThemeCreatorManageFlag and isProsecuteFlag
 * are the names bean-style readers see.
 */
package com.zenreren.talk.bean;

public class Rtn_Theme
{
	private String ThemeCreatorID = null;
	private boolean ThemeCreatorManageFlag = false;
	private boolean ProsecuteFlag = false;
	
	public Rtn_Theme(String rThemeCreatorID, boolean rThemeCreatorManageFlag, boolean rProsecuteFlag)
	{
		ThemeCreatorID = rThemeCreatorID;
		ThemeCreatorManageFlag = rThemeCreatorManageFlag;
		ProsecuteFlag = rProsecuteFlag;
	}
	public String getThemeCreatorID()
	{
		return ThemeCreatorID;
	}
	public void setThemeCreatorID(String themeCreatorID)
	{
		ThemeCreatorID = themeCreatorID;
	}
	public boolean isThemeCreatorManageFlag()
	{
		return ThemeCreatorManageFlag;
	}
	public void setThemeCreatorManageFlag(boolean themeCreatorManageFlag)
	{
		ThemeCreatorManageFlag = themeCreatorManageFlag;
	}
	public boolean isProsecuteFlag()
	{
		return ProsecuteFlag;
	}
	public void setProsecuteFlag(boolean prosecuteFlag)
	{
		ProsecuteFlag = prosecuteFlag;
	}
}
