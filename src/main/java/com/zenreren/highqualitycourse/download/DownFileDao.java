/*
 * Stores and reads download records in the FILEDOWN table, where rows are looked up by their
 * DOWNURL column, through one shared instance. Reads turn each row into a DownFile using the
 * column helpers of the base class, and writes fill ContentValues and return a row id or a row
 * count. Every method opens a database from the helper and closes it, along with any cursor, in a
 * finally block through closeDatabase, so nothing stays open between calls. When an exception is
 * thrown, it is printed and the method returns a fixed fallback value instead.
 */
package com.zenreren.highqualitycourse.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ab.db.AbBasicDBDao;

import java.util.ArrayList;
import java.util.List;

public class DownFileDao extends AbBasicDBDao {
    private static final String TAG = "DownFileDao";
    /**
     * Built once, from the context of the first getInstance call, and reused for every query and
     * write.
     */
    private MyDBHelper openHelper;

    public static DownFileDao mDownFileDao = null;
    /**
     * Replaced on every getInstance call, but the helper keeps the context it was first built
     * with.
     */
    public static Context mContext = null;

    public DownFileDao(Context context) {
        openHelper = new MyDBHelper(context);
    }

    /**
     * Only the first call creates the DAO, so a context passed later never reaches the helper. It
     * is not synchronized, so two threads that make the first call at once could each build an
     * instance.
     */
    public static DownFileDao getInstance(Context context) {
        mContext = context;
        if (mDownFileDao == null) {
            mDownFileDao = new DownFileDao(context);
        }
        return mDownFileDao;
    }

    /**
     * Returns only the first matching row if several share a URL. Returns null both when nothing
     * matches and when the query throws, so a caller cannot tell those two cases apart.
     */
    public DownFile getDownFile(String downUrl) {
        DownFile mDownFile = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String whereCol = "DOWNURL = ?";
            String[] whereVal = {downUrl};
            // A null column list selects every column, which the getters below need.
            String[] columns = null;
            cursor = db.query("FILEDOWN", columns, whereCol,
                    whereVal, null, null, null);
            // moveToFirst is false on an empty result, so mDownFile stays null.
            if (cursor.moveToFirst()) {
                mDownFile = new DownFile();
                mDownFile.set_ID(getIntColumnValue("_ID", cursor));
                mDownFile.setName(getStringColumnValue("NAME", cursor));
                mDownFile.setDownUrl(getStringColumnValue("DOWNURL", cursor));
                mDownFile.setDownPath(getStringColumnValue("DOWNPATH", cursor));
                mDownFile.setState(getIntColumnValue("STATE", cursor));
                mDownFile.setDownLength(getIntColumnValue("DOWNLENGTH", cursor));
                mDownFile.setTotalLength(getIntColumnValue("TOTALLENGTH", cursor));
                mDownFile.setFileType(getIntColumnValue("FILETYPE", cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(cursor, db);
        }
        return mDownFile;
    }


    /**
     * Selects rows whose STATE is 2 or 3. An empty table gives an empty list, but an exception
     * gives null, so callers must check for both.
     */
    public List<DownFile> getDownloadingFiles() {
        List<DownFile> mFileList = new ArrayList<DownFile>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String whereCol = "STATE = ? OR STATE = ?";
            // Values are bound as text; SQLite compares them with the integer STATE column through
            // column affinity.
            String[] whereVal = {"2", "3"};
            String[] columns = null;
            cursor = db.query("FILEDOWN", columns, whereCol,
                    whereVal, null, null, null);
            while (cursor.moveToNext()) {
                DownFile mDownFile = new DownFile();
                mDownFile.set_ID(getIntColumnValue("_ID", cursor));
                mDownFile.setName(getStringColumnValue("NAME", cursor));
                mDownFile.setDownUrl(getStringColumnValue("DOWNURL", cursor));
                mDownFile.setDownPath(getStringColumnValue("DOWNPATH", cursor));
                mDownFile.setState(getIntColumnValue("STATE", cursor));
                mDownFile.setDownLength(getIntColumnValue("DOWNLENGTH", cursor));
                mDownFile.setTotalLength(getIntColumnValue("TOTALLENGTH", cursor));
                mDownFile.setFileType(getIntColumnValue("FILETYPE", cursor));

                mFileList.add(mDownFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(cursor, db);
        }
        return mFileList;
    }

    /**
     * Same row mapping as getDownloadingFiles, but only for STATE 1. It also returns an empty list
     * when nothing matches and null on failure.
     */
    public List<DownFile> getDownloadSuccessFiles() {
        List<DownFile> mFileList = new ArrayList<DownFile>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openHelper.getReadableDatabase();
            String whereCol = "STATE = ?";
            String[] whereVal = {"1"};
            String[] columns = null;
            cursor = db.query("FILEDOWN", columns, whereCol,
                    whereVal, null, null, null);
            while (cursor.moveToNext()) {
                DownFile mDownFile = new DownFile();
                mDownFile.set_ID(getIntColumnValue("_ID", cursor));
                mDownFile.setName(getStringColumnValue("NAME", cursor));
                mDownFile.setDownUrl(getStringColumnValue("DOWNURL", cursor));
                mDownFile.setDownPath(getStringColumnValue("DOWNPATH", cursor));
                mDownFile.setState(getIntColumnValue("STATE", cursor));
                mDownFile.setDownLength(getIntColumnValue("DOWNLENGTH", cursor));
                mDownFile.setTotalLength(getIntColumnValue("TOTALLENGTH", cursor));
                mDownFile.setFileType(getIntColumnValue("FILETYPE", cursor));

                mFileList.add(mDownFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(cursor, db);
        }
        return mFileList;
    }

    /**
     * Inserts a new row every time and does not check for an existing one with the same URL, so
     * callers use query or getDownFile first if they want to avoid duplicates. Returns the new row
     * id, -1 when insert reports a failure, or 0 if an exception stops it first.
     */
    public synchronized long save(DownFile mDownFile) {
        long id = 0;
        SQLiteDatabase db = null;

        Log.i(TAG, "save: ");
        try {
            db = openHelper.getWritableDatabase();
            // No _ID is written, so the table assigns that value itself.
            ContentValues initialValues = new ContentValues();
            initialValues.put("NAME", mDownFile.getName());
            initialValues.put("DOWNURL", mDownFile.getDownUrl());
            initialValues.put("DOWNPATH", mDownFile.getDownPath());
            initialValues.put("STATE", mDownFile.getState());
            initialValues.put("DOWNLENGTH", mDownFile.getDownLength());
            initialValues.put("TOTALLENGTH", mDownFile.getTotalLength());
            initialValues.put("FILETYPE", mDownFile.getFileType());
            id = db.insert("FILEDOWN", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null, db);
        }
        return id;
    }

    /**
     * Changes only STATE, DOWNLENGTH and TOTALLENGTH. NAME, DOWNPATH and FILETYPE keep the values
     * they had when inserted. Every row with the same URL is changed. Returns the number of rows
     * changed, which is 0 when no row matches, or -1 on an exception.
     */
    public synchronized long update(DownFile mDownFile) {
        long nResult = -1;

        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            String whereCol = "DOWNURL = ? ";
            String whereVal[] = {mDownFile.getDownUrl()};

            // Fill in the new values for the columns of the record you're
            // updating.
            ContentValues cValues = new ContentValues();
            cValues.put("STATE", mDownFile.getState());
            cValues.put("DOWNLENGTH", mDownFile.getDownLength());
            cValues.put("TOTALLENGTH", mDownFile.getTotalLength());
            nResult = db.update("FILEDOWN", cValues, whereCol, whereVal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null, db);
        }
        return nResult;
    }

    /**
     * Removes every row with that URL. Returns the number of rows removed, or -1 on an exception.
     */
    public synchronized long delete(String downUrl) {
        long nResult = -1;

        SQLiteDatabase db = null;

        try {
            db = openHelper.getWritableDatabase();
            String whereCol = "DOWNURL = ? ";
            String whereVal[] = {downUrl};

            nResult = db.delete("FILEDOWN", whereCol, whereVal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(null, db);
        }
        return nResult;
    }

    /**
     * Checks only whether a row exists. moveToNext on a fresh cursor is true exactly when the
     * result has at least one row. Returns false both when no row exists and when an exception
     * occurs.
     */
    public synchronized boolean query(String downUrl) {
        boolean result = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = openHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from FILEDOWN where DOWNURL = ?", new String[]{downUrl});
            result = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(cursor, db);
        }
        return result;
    }


}
