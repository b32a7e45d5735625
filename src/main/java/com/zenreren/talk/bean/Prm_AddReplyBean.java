/*
 * Carries the eight string parameters of a request that adds a reply, all set at once by the
 * constructor. Each getter returns its field and each setter replaces it with no checks, so null
 * or empty values pass through as given.
 */
package com.zenreren.talk.bean;

public class Prm_AddReplyBean {

    private String Method = null;
    private String SecCode = null;
    private String SysID = null;
    private String ThemeID = null;
    private String TalkID = null;
    private String PreReplyID = null;
    private String ReplyContent = null;
    /**
     * RepliorID is spelled as written here, and its getter and setter use the same spelling.
     */
    private String RepliorID = null;

    /**
     * All eight parameters are strings in the same order as the fields, so swapping two arguments,
     * such as talkID and preReplyID, still compiles and goes unnoticed.
     */
    public Prm_AddReplyBean(String method, String secCode, String sysID, String themeID,
                            String talkID, String preReplyID, String replyContent, String repliorID) {
        this.Method = method;
        this.SecCode = secCode;
        this.SysID = sysID;
        this.ThemeID = themeID;
        this.TalkID = talkID;
        this.PreReplyID = preReplyID;
        this.ReplyContent = replyContent;
        this.RepliorID = repliorID;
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

    public String getTalkID() {
        return this.TalkID;
    }

    public void setTalkID(String talkID) {
        this.TalkID = talkID;
    }

    public String getPreReplyID() {
        return this.PreReplyID;
    }

    public void setPreReplyID(String preReplyID) {
        this.PreReplyID = preReplyID;
    }

    public String getReplyContent() {
        return this.ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        this.ReplyContent = replyContent;
    }

    public String getRepliorID() {
        return this.RepliorID;
    }

    public void setRepliorID(String repliorID) {
        this.RepliorID = repliorID;
    }
}
