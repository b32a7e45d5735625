/*
 * Holds one download record field by field, mirroring the FILEDOWN columns one to one; it carries
 * no logic, so a column added to the table needs a matching field and accessor pair here.
 */
package com.zenreren.highqualitycourse.download;

/**
 * One row of the FILEDOWN table: a download, its place on disk and its state (0 not started,
 * 1 done, 2 waiting or running, 3 paused).
 */
public class DownFile {
    /**
     * Set from the AUTOINCREMENT key; there is no getter, so the row id cannot be read back from
     * this object.
     */
    private int _ID;
    private String name;
    private String downUrl;
    private String downPath;
    private int state;
    /**
     * Progress pair, stored in the DOWNLENGTH and TOTALLENGTH integer columns as long values.
     */
    private long downLength;
    private long totalLength;
    private int fileType;

    public void set_ID(int _ID) { this._ID = _ID; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDownUrl() { return downUrl; }

    public void setDownUrl(String downUrl) { this.downUrl = downUrl; }

    public String getDownPath() { return downPath; }

    public void setDownPath(String downPath) { this.downPath = downPath; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public long getDownLength() { return downLength; }

    public void setDownLength(long downLength) { this.downLength = downLength; }

    public long getTotalLength() { return totalLength; }

    public void setTotalLength(long totalLength) { this.totalLength = totalLength; }

    public int getFileType() { return fileType; }

    public void setFileType(int fileType) { this.fileType = fileType; }
}
