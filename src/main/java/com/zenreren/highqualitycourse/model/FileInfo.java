/*
 * Serializable, so instances can be put into an Intent or Bundle as extras; dataFrom can be set
 * but has no getter, and every field is null until set.
 */
package com.zenreren.highqualitycourse.model;

import java.io.Serializable;

/** A file shown as a tab of SlidingTabStripView. */
public class FileInfo implements Serializable {
    private String fileName, fileUrl, dataFrom;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }
}
