/*
 * Describes one resource using two groups of fields: capitalised course fields and m-prefixed
 * resource fields. Gson fills three of the m-prefixed fields from the JSON keys ResID, ResName and
 * HttpUrl through @SerializedName. As a Parcelable, writeToParcel and CREATOR.createFromParcel
 * must use one shared sequence: the int type flag, twelve m-prefixed strings, then CourseName,
 * ClassroomName and LecturerName. Subject, LecturerID, LiveTime, CreatedTime and FtpUrl are not
 * part of that sequence, so they come back null after a parcel round trip.
 */
package com.zenreren.highqualitycourse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Resource implements Parcelable {

    private String CourseName;
    private String Subject;
    private String LecturerID;
    private String LecturerName;
    private String ClassroomName;
    private String LiveTime;
    private String CreatedTime;
    private String FtpUrl;

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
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

    public String getClassroomName() {
        return ClassroomName;
    }

    public void setClassroomName(String ClassroomName) {
        this.ClassroomName = ClassroomName;
    }

    public String getLiveTime() {
        return LiveTime;
    }

    public void setLiveTime(String LiveTime) {
        this.LiveTime = LiveTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getFtpUrl() {
        return FtpUrl;
    }

    public void setFtpUrl(String FtpUrl) {
        this.FtpUrl = FtpUrl;
    }
    // Flag to identify type of the resource.
    private int mTypeFlag = -1;

    /**
     * Gson maps the JSON key "ResID" onto this field; without the annotation, Gson's default
     * naming would look for the key "mResId".
     */
    @SerializedName("ResID")
    private String mResId;

    @SerializedName("ResName")
    private String mResName;

    private String mKeyword;

    /**
     * The JSON key "HttpUrl" lands here and is read back through getResUrl, not through a
     * getHttpUrl method.
     */
    @SerializedName("HttpUrl")
    private String mResUrl;

    private String mUploadTime;

    private String mRecommendNum;

    private String mScanNum;

    private String mDownloadNum;

    private String mStudyTime;

    private String mStudyDuration;

    private String mAuthorId;

    private String mAuthorName;

    public void setTypeFlag(int type_flag)
    {
        mTypeFlag = type_flag;
    }

    public int getTypeFlag()
    {
        return mTypeFlag;
    }

    public void setResId(String id)
    {
        mResId = id;
    }

    public String getResId()
    {
        return mResId;
    }

    public void setResName(String name)
    {
        mResName = name;
    }

    public String getResName()
    {
        return mResName;
    }

    public void setAuthorId(String author_id)
    {
        mAuthorId = author_id;
    }

    public String getAuthorId()
    {
        return mAuthorId;
    }

    public void setAuthorName(String author_name)
    {
        mAuthorName = author_name;
    }

    public String getAuthorName()
    {
        return mAuthorName;
    }

    public void setKeyword(String keyword)
    {
        mKeyword = keyword;
    }

    public String getKeyword()
    {
        return mKeyword;
    }

    public void setResUrl(String res_url)
    {
        mResUrl = res_url;
    }

    public String getResUrl()
    {
        return mResUrl;
    }

    public void setUploadTime(String upload_time)
    {
        mUploadTime = upload_time;
    }

    public String getUploadTime()
    {
        return mUploadTime;
    }

    public void setRecommendNum(String recommend_num)
    {
        mRecommendNum = recommend_num;
    }

    public String getRecommendNum()
    {
        return mRecommendNum;
    }

    public void setScanNum(String scan_num)
    {
        mScanNum = scan_num;
    }

    public String getScanNum()
    {
        return mScanNum;
    }

    public void setDownloadNum(String download_num)
    {
        mDownloadNum = download_num;
    }

    public String getDownloadNum()
    {
        return mDownloadNum;
    }

    public void setStudyTime(String study_time)
    {
        mStudyTime = study_time;
    }

    public String getStudyTime()
    {
        return mStudyTime;
    }

    public void setStudyDuration(String study_duration)
    {
        mStudyDuration = study_duration;
    }

    public String getStudyDuration()
    {
        return mStudyDuration;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The int goes first, so createFromParcel must call readInt before any readString; reading
        // in any other order shifts every later value into the wrong field.
        dest.writeInt(mTypeFlag);
        dest.writeString(mResId);
        dest.writeString(mResName);
        dest.writeString(mAuthorId);
        dest.writeString(mAuthorName);
        dest.writeString(mKeyword);
        dest.writeString(mResUrl);
        dest.writeString(mUploadTime);
        dest.writeString(mRecommendNum);
        dest.writeString(mScanNum);
        dest.writeString(mDownloadNum);
        dest.writeString(mStudyTime);
        dest.writeString(mStudyDuration);
        // These three course fields come last in the parcel and are the only capitalised fields it
        // carries.
        dest.writeString(CourseName);
        dest.writeString(ClassroomName);
        dest.writeString(LecturerName);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>()
    {
        @Override
        public Resource createFromParcel(Parcel source)
        {
            // Built through the implicit no-arg constructor, then the private fields are assigned
            // directly, which is allowed because CREATOR is nested inside Resource. Fields that
            // are never read from the parcel keep their defaults, which is null for strings.
            Resource mResource = new Resource();
            mResource.mTypeFlag = source.readInt();
            mResource.mResId = source.readString();
            mResource.mResName = source.readString();
            mResource.mAuthorId = source.readString();
            mResource.mAuthorName = source.readString();
            mResource.mKeyword = source.readString();
            mResource.mResUrl = source.readString();
            mResource.mUploadTime = source.readString();
            mResource.mRecommendNum = source.readString();
            mResource.mScanNum = source.readString();
            mResource.mDownloadNum = source.readString();
            mResource.mStudyTime = source.readString();
            mResource.mStudyDuration = source.readString();
            mResource.CourseName = source.readString();
            mResource.ClassroomName = source.readString();
            mResource.LecturerName = source.readString();
            return mResource;
        }

        @Override
        public Resource[] newArray(int size)
        {
            // Returns an array of nulls; each slot is filled through createFromParcel.
            return new Resource[size];
        }
    };
}
