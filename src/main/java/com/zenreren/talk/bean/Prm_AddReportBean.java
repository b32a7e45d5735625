/*
 * Holds the six string parameters of a request that files a report against a talk. The constructor
 * sets them together, and getters and setters read or replace them one at a time without checks.
 */
package com.zenreren.talk.bean;

public class Prm_AddReportBean {

    private String Method = null;
    private String TalkID = null;
    private String ProsecutorID = null;
    /**
     * The empty-string default lasts only until the constructor body runs and assigns reasonType
     * as passed, so a null argument still leaves the field null.
     */
    private String ReasonType = "";
    private String ReasonExplain = null;
    private String AttachUrl = null;

    /**
     * Every parameter is a String, so the compiler cannot catch two swapped arguments in a call.
     */
    public Prm_AddReportBean(String method, String talkID, String prosecutorID,
                             String reasonType, String reasonExplain, String attachUrl) {
        this.Method = method;
        this.TalkID = talkID;
        this.ProsecutorID = prosecutorID;
        this.ReasonType = reasonType;
        this.ReasonExplain = reasonExplain;
        this.AttachUrl = attachUrl;
    }

    public String getMethod() {
        return this.Method;
    }

    public void setMethod(String method) {
        this.Method = method;
    }

    public String getTalkID() {
        return this.TalkID;
    }

    public void setTalkID(String talkID) {
        this.TalkID = talkID;
    }

    public String getProsecutorID() {
        return this.ProsecutorID;
    }

    public void setProsecutorID(String prosecutorID) {
        this.ProsecutorID = prosecutorID;
    }

    public String getReasonType() {
        return this.ReasonType;
    }

    public void setReasonType(String reasonType) {
        this.ReasonType = reasonType;
    }

    public String getReasonExplain() {
        return this.ReasonExplain;
    }

    public void setReasonExplain(String reasonExplain) {
        this.ReasonExplain = reasonExplain;
    }

    public String getAttachUrl() {
        return this.AttachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.AttachUrl = attachUrl;
    }

}
