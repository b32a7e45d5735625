/*
 * Measures a file or a whole folder tree on disk and turns byte counts into short text with one
 * decimal. The lazily created shared instance holds no state, so each call depends only on its
 * argument.
 */
package com.zenreren.highqualitycourse.util;

import java.io.File;
import java.text.DecimalFormat;

/** Sizes of files and folders, and their display form. */
public class FileSize {
    private static FileSize instance;

    public static synchronized FileSize getInstance() {
        if (instance == null) {
            instance = new FileSize();
        }
        return instance;
    }

    /** The size of a file, or of everything under a folder; 0 if it does not exist. */
    public long getFileSize(File f) throws Exception {
        if (!f.isDirectory()) {
            return f.exists() ? f.length() : 0;
        }
        long size = 0;
        // Recurses into every entry, so a folder's size is the sum of all files below it at any
        // depth. Empty folders add 0.
        for (File c : f.listFiles()) {
            size += getFileSize(c);
        }
        return size;
    }

    /** For example "512B", "3.5KB", "12.3MB", "1.2GB". */
    public String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        // Bands are powers of 1024. For example, 1536 bytes is below 1048576, so it shows as
        // 1.5KB, and values under 1024 show no decimal.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }
}
