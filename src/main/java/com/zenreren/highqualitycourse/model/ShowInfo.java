/*
 * Serializable snapshot of a file list: teacher IP, a file count, a current index and the FileInfo
 * list. Each setter stores its value independently, so fileCount and nowIndex are never checked
 * against the list's size.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowInfo implements Serializable {
    /**
     * Fixed at 1, so serialized forms stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String teacherIP;

    public String getTeacherIP() {
        return teacherIP;
    }

    public void setTeacherIP(String teacherIP) {
        this.teacherIP = teacherIP;
    }

    private int fileCount;

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    private int nowIndex;

    public ArrayList<FileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(ArrayList<FileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    /**
     * Serializing this object requires every FileInfo in the list to be Serializable. The getter
     * returns the stored list itself, so changes made through it are visible here.
     */
    private ArrayList<FileInfo> fileInfoList;


}
