/*
 * Plain mutable holder pairing a DownloadTask with an int type.
 */
package com.zenreren.highqualitycourse.common;

import com.zenreren.highqualitycourse.download.DownloadTask;

public class DownloadModel {
    public DownloadTask downloadTask;
    public int type;
}
