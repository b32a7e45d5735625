/*
 * Plain holder for one option's text plus two independent flags; nothing here keeps them
 * consistent, so callers decide whether one option may be checked while another is focused.
 */
package com.zenreren.highqualitycourse.model;

/** One choice of the new-live form's popups (room, teacher, grade or class) and its state. */
public class LiveAddressInfo {
    private String address;
    /**
     * Both default to false.
     */
    private boolean ischeck, isfocus;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isfocus() {
        return isfocus;
    }

    public void setIsfocus(boolean isfocus) {
        this.isfocus = isfocus;
    }
}
