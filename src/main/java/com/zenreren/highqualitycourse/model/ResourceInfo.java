/*
 * Serializable holder for one shared resource: resource ID and name, teacher ID and name, teacher,
 * screen, student and HTTP URLs, share and record types, a remark, theme and timestamps, and
 * counts kept as strings. Accessors only copy their fields. ischecked with setchecked, and
 * isAllChecked with setAllChecked, hold two boolean flags. Neither flag is transient, so both are
 * serialized along with the data.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

public class ResourceInfo implements Serializable {

    private String ResId;
    private String ResName;
    private String TeacherID;
    private String TeacherName;
    private String TeacherUrl;
    private String ScreenUrl;
    /**
     * ShareType and RecordType are primitive ints that read 0 until set.
     */
    private int ShareType;
    private String ShareName;
    private int RecordType;
    private String Remark;
    private String CreatedTime;
    private String ShareID;
    private String Theme;


    public String getScanNum() {
        return ScanNum;
    }

    public void setScanNum(String scanNum) {
        ScanNum = scanNum;
    }

    public String getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        DownloadNum = downloadNum;
    }

    public String getRecommendNum() {
        return RecommendNum;
    }

    public void setRecommendNum(String recommendNum) {
        RecommendNum = recommendNum;
    }

    public String getHttpUrl() {
        return HttpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        HttpUrl = httpUrl;
    }

    /**
     * Counts are stored as strings, so they are passed along as received with no numeric parsing
     * or range check here.
     */
    private String ScanNum;
    private String DownloadNum;
    private String RecommendNum;
    private String HttpUrl;

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        this.ResName = resName;
    }

    public String getResId() {
        return ResId;
    }

    public void setResId(String ResId) {
        this.ResId = ResId;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    public String getStudentUrl() {
        return StudentUrl;
    }

    public void setStudentUrl(String studentUrl) {
        StudentUrl = studentUrl;
    }

    private String StudentUrl;

    public String getTeacherUrl() {
        return TeacherUrl;
    }

    public void setTeacherUrl(String TeacherUrl) {
        this.TeacherUrl = TeacherUrl;
    }

    public String getScreenUrl() {
        return ScreenUrl;
    }

    public void setScreenUrl(String ScreenUrl) {
        this.ScreenUrl = ScreenUrl;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getShareID() {
        return ShareID;
    }

    public void setShareID(String ShareID) {
        this.ShareID = ShareID;
    }

    public String getShareName() {
        return ShareName;
    }

    public void setShareName(String ShareName) {
        this.ShareName = ShareName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String Theme) {
        this.Theme = Theme;
    }

    public int getShareType() {
        return ShareType;
    }

    public void setShareType(int shareType) {
        ShareType = shareType;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    /**
     * Both flags start false and change only through setchecked and setAllChecked.
     */
    private boolean ischecked;
    private boolean allChecked;

    private int broadcastSet;


    public boolean ischecked() {
        return ischecked;
    }

    public void setchecked(boolean checked) {
        this.ischecked = checked;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }
}
