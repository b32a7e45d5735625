/* Stand-in for andbase's AbBasicDBDao (served by no registry): cursor and database helpers for DAOs. */
package com.ab.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbBasicDBDao {
    public int getIntColumnValue(String column, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public String getStringColumnValue(String column, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public void closeDatabase(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) cursor.close();
        if (db != null && db.isOpen()) db.close();
    }
}
