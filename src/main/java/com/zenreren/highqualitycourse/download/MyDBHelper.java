/*
 * Opens download.db at schema version 1 and creates the table only on the first open.
 */
package com.zenreren.highqualitycourse.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database: the FILEDOWN table that DownFileDao reads and writes.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    public MyDBHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names match the fields of DownFile; SQLite fills the id column itself.
        db.execSQL("CREATE TABLE FILEDOWN(_ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, DOWNURL TEXT,"
                + " DOWNPATH TEXT, STATE INTEGER, DOWNLENGTH INTEGER, TOTALLENGTH INTEGER, FILETYPE INTEGER)");
    }

    /**
     * Empty: raising the version passed to super would leave the existing table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
