/*
 * Holds the parameters of a request that posts a new talk, including an optional theme title. The
 * two constructors set the same eight fields in the same order. Only the second also sets
 * ThemeTitle, which the first leaves null. Getters and setters read and replace single fields
 * without checks.
 */
package com.zenreren.talk.bean;

public class Prm_AddTalkBean {

    private String Method = null;
    private String SecCode = null;
    private String SysID = null;
    private String ThemeID = null;
    private String TalkContent = null;
    private String AttachUrl = null;
    private String TalkerID = null;
    private String ThemeCreatorID = null;
    //主题标题
    private String ThemeTitle = null;

    /**
     * Leaves ThemeTitle null; the nine-argument constructor is the one that fills it.
     */
    public Prm_AddTalkBean(String method, String secCode, String sysID, String themeID,
                           String talkContent, String attachUrl, String talkerID, String themeCreatorID) {
        this.Method = method;
        this.SecCode = secCode;
        this.SysID = sysID;
        this.ThemeID = themeID;
        this.TalkContent = talkContent;
        this.AttachUrl = attachUrl;
        this.TalkerID = talkerID;
        this.ThemeCreatorID = themeCreatorID;
    }

    //构造函数（含主题标题）
    public Prm_AddTalkBean(String method, String secCode, String sysID, String themeID,
                           String talkContent, String attachUrl, String talkerID, String themeCreatorID, String themeTitle) {
        // Repeats the first constructor's assignments instead of calling it, so a field added to
        // one constructor must be added to the other by hand.
        this.Method = method;
        this.SecCode = secCode;
        this.SysID = sysID;
        this.ThemeID = themeID;
        this.TalkContent = talkContent;
        this.AttachUrl = attachUrl;
        this.TalkerID = talkerID;
        this.ThemeCreatorID = themeCreatorID;
        this.ThemeTitle = themeTitle;
    }

    //get/set主题标题
    public String getThemeTitle() {
        return this.ThemeTitle;
    }
    public void setThemeTitle(String themeTitle) {
        this.ThemeTitle = themeTitle;
    }

    public String getMethod() {
        return this.Method;
    }

    public void setMethod(String method) {
        this.Method = method;
    }

    public String getSecCode() {
        return this.SecCode;
    }

    public void setSecCode(String secCode) {
        this.SecCode = secCode;
    }

    public String getSysID() {
        return this.SysID;
    }

    public void setSysID(String sysID) {
        this.SysID = sysID;
    }

    public String getThemeID() {
        return this.ThemeID;
    }

    public void setThemeID(String themeID) {
        this.ThemeID = themeID;
    }

    public String getTalkContent() {
        return this.TalkContent;
    }

    public void setTalkContent(String talkContent) {
        this.TalkContent = talkContent;
    }

    public String getAttachUrl() {
        return this.AttachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.AttachUrl = attachUrl;
    }

    public String getTalkerID() {
        return this.TalkerID;
    }

    public void setTalkerID(String talkerID) {
        this.TalkerID = talkerID;
    }

    public String getThemeCreatorID() {
        return this.ThemeCreatorID;
    }

    public void setThemeCreatorID(String themeCreatorID) {
        this.ThemeCreatorID = themeCreatorID;
    }

}
