/*
 * Plain Serializable holder for one classroom's live-session record: schedule and live IDs,
 * course, lecturer, LAN IP, live status and room type, several stream and resource URLs, and
 * classroom data. Most accessors just read or write their own field. getTeacherName and
 * setTeacherName share LecturerName with getLecturerName and setLecturerName, and getClassName and
 * setClassName share CourseName with getCourseName and setCourseName, so a write through either
 * name changes what both getters return.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields changes that value, and data serialized under the old shape then fails to deserialize.
 */
public class ClassroomInfo implements Serializable {

    private String ScheduleID;
    private String LiveID;
    private String CourseName;
    private String Subject;
    private String LecturerID;
    private String LecturerName;
    private String LANIP;
    /**
     * A primitive int, so it reads 0 until set. The meaning of each value is not defined here.
     */
    private int LiveStatus;
    private String LiveUrl;
    private String ScrUrl;
    private String TchUrl;
    private String StuUrl;
    private String ResID;
    private String ComposeUrl;
    private String X86Url;
    private String ResName;

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getDirID() {
        return DirID;
    }

    public void setDirID(String dirID) {
        DirID = dirID;
    }

    private String CreatedTime;
    private String DirID;

    public String getLANIP() {
        return LANIP;
    }

    public void setLANIP(String LANIP) {
        this.LANIP = LANIP;
    }

    public String getTchUrl() {
        return TchUrl;
    }

    public void setTchUrl(String tchUrl) {
        TchUrl = tchUrl;
    }

    public String getStuUrl() {
        return StuUrl;
    }

    public void setStuUrl(String stuUrl) {
        StuUrl = stuUrl;
    }

    public String getScrUrl() {
        return ScrUrl;
    }

    public void setScrUrl(String scrUrl) {
        ScrUrl = scrUrl;
    }

    public String getComposeUrl() {
        return ComposeUrl;
    }

    public void setComposeUrl(String composeUrl) {
        ComposeUrl = composeUrl;
    }

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String ScheduleID) {
        this.ScheduleID = ScheduleID;
    }

    public int getRoomType() {
        return RoomType;
    }

    public void setRoomType(int roomType) {
        RoomType = roomType;
    }

    /**
     * A primitive int that reads 0 when never set.
     */
    private int RoomType;

    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String ResName) {
        this.ResName = ResName;
    }

    public String getHttpUrl() {
        return HttpUrl;
    }

    public void setHttpUrl(String HttpUrl) {
        this.HttpUrl = HttpUrl;
    }

    private String HttpUrl;


    /**
     * ClassroomName and the lowercase classroom field further down are separate fields with
     * separate accessors; setting one leaves the other unchanged.
     */
    private String ClassroomName;

    private String ClassroomID;


    public String getClassroomName() {
        return ClassroomName;
    }

    public void setClassroomName(String classroomName) {
        ClassroomName = classroomName;
    }

    public String getClassroomID() {
        return ClassroomID;
    }

    public void setClassroomID(String classroomID) {
        ClassroomID = classroomID;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
    }

    private String Duration;

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String LecturerName) {
        this.LecturerName = LecturerName;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getLiveID() {
        return LiveID;
    }

    public void setLiveID(String LiveID) {
        this.LiveID = LiveID;
    }

    public String getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(String LecturerID) {
        this.LecturerID = LecturerID;
    }

    public int getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(int LiveStatus) {
        this.LiveStatus = LiveStatus;
    }

    public String getListenClass() {
        return ListenClass;
    }

    public void setListenClass(String listenClass) {
        ListenClass = listenClass;
    }

    private String ListenClass;

    public String getLiveUrl() {
        return LiveUrl;
    }

    public void setLiveUrl(String LiveUrl) {
        this.LiveUrl = LiveUrl;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }


    /**
     * Alias accessor: it reads and writes LecturerName, the same field as getLecturerName.
     */
    public String getTeacherName() {
        return LecturerName;
    }

    public void setTeacherName(String LecturerName) {
        this.LecturerName = LecturerName;
    }

    /**
     * Independent of ClassroomName; getClassroom returns only what setClassroom stored.
     */
    private String classroom;

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    /**
     * The field name is lowercase, unlike most fields here; getLiveTime and setLiveTime go through
     * this field only.
     */
    private String liveTime;

    /**
     * Reads 0 until setPlaytype stores another value.
     */
    private int playtype = 0;

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    /**
     * Alias accessor over CourseName, so setClassName overwrites the value getCourseName returns.
     */
    public String getClassName() {
        return CourseName;
    }

    public void setClassName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getX86Url() {
        return X86Url;
    }

    public void setX86Url(String x86Url) {
        X86Url = x86Url;
    }

    public String getControlVersion() {
        return ControlVersion;
    }

    public void setControlVersion(String controlVersion) {
        ControlVersion = controlVersion;
    }

    private String ControlVersion;
}
