/*
 * Holds one resource record (course, subject, lecturer, FTP and HTTP URLs, directory data and
 * counters), all as strings, and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same sixteen-field order, because a
 * parcel stores values only and carries no field names. getClassroomName is the one accessor with
 * logic: an explicitly set ClassroomName wins, and otherwise the name is cut from the last
 * parenthesised part of DirName and cached in classRoomName, which is never written to the parcel.
 */
package com.zenreren.highqualitycourse.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BodRes implements Parcelable {

    private String CourseName;
    private String FtpUrl;
    private String HttpUrl;
    private String LiveTime;
    private String ResID;
    private String ResName;
    private String Subject;
    /**
     * Holds only a name given through setClassroomName or read from a parcel, never the one
     * derived from DirName.
     */
    private String ClassroomName;
    /**
     * Starts as "" so getClassroomName never returns null when neither ClassroomName nor DirName
     * yields a name. It keeps the last derived value, so it is returned again when the current
     * DirName has no parentheses.
     */
    private String classRoomName = "";

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getFtpUrl() {
        return FtpUrl;
    }

    public void setFtpUrl(String FtpUrl) {
        this.FtpUrl = FtpUrl;
    }

    public String getHttpUrl() {
        return HttpUrl;
    }

    public void setHttpUrl(String HttpUrl) {
        this.HttpUrl = HttpUrl;
    }

    public String getLiveTime() {
        return LiveTime;
    }

    public void setLiveTime(String LiveTime) {
        this.LiveTime = LiveTime;
    }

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

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public BodRes() {
    }

    // Falls back to the text inside the last parentheses of DirName when no classroom name is set
    public String getClassroomName() {
        // With no DirName, a name given through setClassroomName is returned, else the cached
        // classRoomName.
        if (TextUtils.isEmpty(DirName))
            return TextUtils.isEmpty(ClassroomName) ? classRoomName : ClassroomName;
        else {
            // A set name is preferred even when DirName would yield a different one.
            if (!TextUtils.isEmpty(ClassroomName))
                return ClassroomName;
            else {
                // Example: DirName "Math (Room 3)" gives "Room 3". With "A (x) B (y)" both indexes
                // come from the last pair, giving "y".
                if (DirName.contains("(") && DirName.contains(")")) {
                    classRoomName = DirName.substring(DirName.lastIndexOf("(") + 1, DirName.lastIndexOf(")"));
                }
                return classRoomName;
            }

        }
    }

    public void setClassroomName(String classroomName) {
        ClassroomName = classroomName;
    }

    /**
     * Returns the same static CREATOR object that Android looks up by name when unparcelling this
     * class.
     */
    public static Parcelable.Creator<BodRes> getCREATOR() {
        return CREATOR;
    }


    private String CreatedTime;
    private String DirID;
    private String DirName;
    private String DownloadNum;
    private String LecturerID;
    private String LecturerName;
    private String OrderNo;
    private String ScanNum;

    /**
     * Reads in the same order writeToParcel writes, from CourseName to ScanNum; classRoomName
     * stays "".
     */
    protected BodRes(Parcel in) {
        CourseName = in.readString();
        FtpUrl = in.readString();
        HttpUrl = in.readString();
        LiveTime = in.readString();
        ResID = in.readString();
        ResName = in.readString();
        Subject = in.readString();
        // Only the explicit name travels, so after unparcelling a derived name is recomputed from
        // DirName on the next getClassroomName call.
        ClassroomName = in.readString();
        CreatedTime = in.readString();
        DirID = in.readString();
        DirName = in.readString();
        DownloadNum = in.readString();
        LecturerID = in.readString();
        LecturerName = in.readString();
        OrderNo = in.readString();
        ScanNum = in.readString();
    }

    /**
     * Android requires a static field named CREATOR on every Parcelable to rebuild instances from
     * a parcel.
     */
    public static final Creator<BodRes> CREATOR = new Creator<BodRes>() {
        @Override
        public BodRes createFromParcel(Parcel in) {
            return new BodRes(in);
        }

        @Override
        public BodRes[] newArray(int size) {
            // The array is filled with nulls; the platform fills each slot through
            // createFromParcel.
            return new BodRes[size];
        }
    };

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getDirID() {
        return DirID;
    }

    public void setDirID(String DirID) {
        this.DirID = DirID;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String DirName) {
        this.DirName = DirName;
    }

    public String getDownloadNum() {
        return DownloadNum;
    }

    public void setDownloadNum(String DownloadNum) {
        this.DownloadNum = DownloadNum;
    }

    public String getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(String LecturerID) {
        this.LecturerID = LecturerID;
    }

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String LecturerName) {
        this.LecturerName = LecturerName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getScanNum() {
        return ScanNum;
    }

    public void setScanNum(String ScanNum) {
        this.ScanNum = ScanNum;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CourseName);
        dest.writeString(FtpUrl);
        dest.writeString(HttpUrl);
        dest.writeString(LiveTime);
        dest.writeString(ResID);
        dest.writeString(ResName);
        dest.writeString(Subject);
        // Writes the raw field, not the getClassroomName result, so the cached classRoomName is
        // left out of the parcel.
        dest.writeString(ClassroomName);
        dest.writeString(CreatedTime);
        dest.writeString(DirID);
        dest.writeString(DirName);
        dest.writeString(DownloadNum);
        dest.writeString(LecturerID);
        dest.writeString(LecturerName);
        dest.writeString(OrderNo);
        dest.writeString(ScanNum);
    }
}
