/*
 * Looks up the MIME type from the file's extension, wraps the file in a FileProvider content URI
 * and starts a view intent, showing a toast when no app accepts it.
 */
package com.zenreren.highqualitycourse.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a downloaded file in an app that views its type.
 */
public class OpenFileUtils {
    private final Context mContext;

    public OpenFileUtils(Context context) {
        mContext = context;
    }

    public void openFile(File file) {
        String name = file.getName();
        // Lowercases the text after the last dot, so "Notes.PDF" looks up "pdf"; with no dot,
        // lastIndexOf gives -1 and the whole name is looked up.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
