/*
 * Serializable holder for a live-session preview entry: name, teacher name, address and time, each
 * a String with a getter and setter that only copy the field.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

public class LiveForeShowInfo implements Serializable{
    private String foreshowName;
    private String foreshowTeacherName;
    private String foreshowAddress;
    /**
     * Kept as plain text, so no date parsing or validation happens here; an unset time reads as
     * null.
     */
    private String foreshowTime;

    public String getForeshowName() {
        return foreshowName;
    }

    public void setForeshowName(String foreshowName) {
        this.foreshowName = foreshowName;
    }

    public String getForeshowTeacherName() {
        return foreshowTeacherName;
    }

    public void setForeshowTeacherName(String foreshowTeacherName) {
        this.foreshowTeacherName = foreshowTeacherName;
    }

    public String getForeshowAddress() {
        return foreshowAddress;
    }

    public void setForeshowAddress(String foreshowAddress) {
        this.foreshowAddress = foreshowAddress;
    }

    public String getForeshowTime() {
        return foreshowTime;
    }

    public void setForeshowTime(String foreshowTime) {
        this.foreshowTime = foreshowTime;
    }
}
