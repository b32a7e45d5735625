/* Stand-in for andbase's AbFileUtil (served by no registry): the app's download and cache folders.
 * The folders are returned with a trailing separator, as the callers append file names to them. */
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {
    private static File downloadRoot;

    public static String getFileDownloadDir(Context context) {
        return dir(context, "files");
    }

    public static String getCacheDownloadDir(Context context) {
        return dir(context, "cache");
    }

    /** Deletes everything under the download root (downloaded files and cache). */
    public static boolean clearDownloadFile() {
        return downloadRoot != null && delete(downloadRoot);
    }

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        downloadRoot = new File(base != null ? base : context.getFilesDir(), "download");
        File dir = new File(downloadRoot, name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    private static boolean delete(File f) {
        boolean ok = true;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) ok &= delete(c);
        return f.delete() && ok;
    }
}
