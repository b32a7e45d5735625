/*
 * Measures external storage once, at construction, from StatFs block counts, and exposes total,
 * available and used bytes. The values are never refreshed and stay zero unless storage is
 * mounted.
 */
package com.zenreren.highqualitycourse.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

/**
 * 存储空间的使用情况
 */
public class StorageUtil {
    private long mTotalSize = 0;
    private long mAvailableSize = 0;
    private long mUsedSize = 0;
    private StatFs mStatFs;

    private static StorageUtil mInstance;

    /**
     * Keeps the first instance created, so contexts passed later are ignored and the figures stay
     * those of the first call.
     */
    public static StorageUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StorageUtil(context);
        }
        return mInstance;
    }

    public StorageUtil(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//存在sdcard
            File path = Environment.getExternalStorageDirectory();//获取根目录
            mStatFs = new StatFs(path.getPath());
            long blockSize = mStatFs.getBlockSize();
            long totalBlocks = mStatFs.getBlockCount();
            long availableBlocks = mStatFs.getAvailableBlocks();
            // The multiplication is done in long, e.g. 4096-byte blocks × 1,000,000 blocks =
            // 4,096,000,000 bytes, which is beyond int range.
            mTotalSize = totalBlocks * blockSize;
            mAvailableSize = availableBlocks * blockSize;
            mUsedSize = mTotalSize - mAvailableSize;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {//不存在sdcard
            Toast.makeText(context, "没有sdCard", Toast.LENGTH_SHORT).show();
        }
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getAvailableSize() {
        return mAvailableSize;
    }

    public long getUsedSize() {
        return mUsedSize;
    }
}
