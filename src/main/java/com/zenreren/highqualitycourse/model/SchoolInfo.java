/*
 * Holds a school name with its ip and port as strings; only the name has a getter, so ip and port
 * can be set but not read back from here.
 */
package com.zenreren.highqualitycourse.model;

/** A live school of the school list: its name and address. */
public class SchoolInfo {
    private String schoolName, ip, port;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
