/*
 * Serializable record of one source school: ID, name, IP, port, live password and a remark, each
 * with a getter and setter that only copy the field.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

public class LiveSourceSchoolInfo implements Serializable {

    private String SchoolID;
    private String SchoolName;
    private String SchoolIP;
    /**
     * A primitive int, so an unset port reads as 0 rather than null.
     */
    private int SchoolPort;
    /**
     * An ordinary non-transient field, so its value is included whenever the object is serialized.
     */
    private String LivePassword;
    private String Remark;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        this.SchoolID = SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getSchoolIP() {
        return SchoolIP;
    }

    public void setSchoolIP(String SchoolIP) {
        this.SchoolIP = SchoolIP;
    }

    public int getSchoolPort() {
        return SchoolPort;
    }

    public void setSchoolPort(int SchoolPort) {
        this.SchoolPort = SchoolPort;
    }

    public String getLivePassword() {
        return LivePassword;
    }

    public void setLivePassword(String LivePassword) {
        this.LivePassword = LivePassword;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
}
