/*
 * Data holder that Gson fills from the GetUserInfo reply by matching field names, which follow the
 * reply's capitalised keys. Every getter returns the stored value unchanged; strings missing from
 * the reply stay null and the two ints stay 0. Apart from setPhotoPath, changes are made by
 * UserInfoActivity rebuilding the object through Gson, so renaming a field breaks both reading and
 * editing of that key.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.bean;

/** The user's profile as the platform's GetUserInfo gives it (read with Gson; fields named as its keys). */
public class Person {
    /**
     * Field names double as JSON keys and as the SetUserInfo keys in UserInfoActivity's EDIT_KEYS.
     */
    private String AllowUpLoad, PhotoPath, UserName, Gender, UserID, ShortName, Sign, PowerNames, GroupName, GradeName, RoleNames, StudentID, StudentName, SubjectNames, Email, QQ, Weixin, Weibo, Renren, Telephone;
    private int UserType, UserClass;

    public String getAllowUpLoad() {
        return AllowUpLoad;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getUserName() {
        return UserName;
    }

    public String getGender() {
        return Gender;
    }

    public String getUserID() {
        return UserID;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getSign() {
        return Sign;
    }

    public String getPowerNames() {
        return PowerNames;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public String getRoleNames() {
        return RoleNames;
    }

    public String getStudentID() {
        return StudentID;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getSubjectNames() {
        return SubjectNames;
    }

    public String getEmail() {
        return Email;
    }

    public String getQQ() {
        return QQ;
    }

    public String getWeixin() {
        return Weixin;
    }

    public String getWeibo() {
        return Weibo;
    }

    public String getRenren() {
        return Renren;
    }

    public String getTelephone() {
        return Telephone;
    }

    public int getUserType() {
        return UserType;
    }

    public int getUserClass() {
        return UserClass;
    }

    /**
     * Used after an upload so the list shows the new path without a reload.
     */
    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }
}
