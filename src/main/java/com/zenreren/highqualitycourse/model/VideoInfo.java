/*
 * Serializable holder for one video: teacher ID and name, share and record types, video name,
 * classroom name, and video, teacher and student URLs. Each accessor only reads or writes its own
 * field.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the computed one and stops
 * older serialized data from deserializing.
 */
public class VideoInfo implements Serializable{

    private String TeacherID;
    private String teacherName;
    /**
     * shareType and recordType are primitive ints that read 0 until set.
     */
    private int shareType;
    private int recordType;
    private String videoName;

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    private String VideoUrl;

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    private String classroomName;



    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTeacherUrl() {
        return TeacherUrl;
    }

    public void setTeacherUrl(String teacherUrl) {
        TeacherUrl = teacherUrl;
    }

    public String getStudentUrl() {
        return StudentUrl;
    }

    public void setStudentUrl(String studentUrl) {
        StudentUrl = studentUrl;
    }

    /**
     * TeacherUrl and StudentUrl are separate from VideoUrl; setting one leaves the other two
     * unchanged.
     */
    private String TeacherUrl;
    private String StudentUrl;
}
