/*
 * Holds the parameters of a request that deletes a reply: five strings and an int delete type. The
 * constructor sets them all, and plain getters and setters read or replace them.
 */
package com.zenreren.talk.bean;

public class Prm_DeleteReplyBean {

    private String Method = null;
    private String SecCode = null;
    private String ThemeID = null;
    private String ReplyID = null;
    /**
     * Starts at 0, but the constructor always overwrites it with delType, so 0 remains only when
     * it is passed in.
     */
    private int DelType = 0;
    private String OperatorID = null;

    /**
     * Nothing here is checked: any int is accepted as delType, and any string, null included, for
     * the rest.
     */
    public Prm_DeleteReplyBean(String method, String secCode, String themeID, String replyID,
                               int delType, String operatorID) {
        this.Method = method;
        this.SecCode = secCode;
        this.ThemeID = themeID;
        this.ReplyID = replyID;
        this.DelType = delType;
        this.OperatorID = operatorID;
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

    public String getThemeID() {
        return this.ThemeID;
    }

    public void setThemeID(String themeID) {
        this.ThemeID = themeID;
    }

    public String getReplyID() {
        return this.ReplyID;
    }

    public void setReplyID(String replyID) {
        this.ReplyID = replyID;
    }

    public int getDelType() {
        return this.DelType;
    }

    public void setDelType(int delType) {
        this.DelType = delType;
    }

    public String getOperatorID() {
        return this.OperatorID;
    }

    public void setOperatorID(String operatorID) {
        this.OperatorID = operatorID;
    }

}
