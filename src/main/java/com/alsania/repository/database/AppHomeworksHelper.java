/*
 * Keeps homework in its own SQLite file with one table, and offers clearing and an unread count.
 * Each method opens a database handle and closes it on return.
 */
package com.alsania.repository.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The homework given, with its date ("yyyy-MM-dd") and whether it was read (is_read 1) or not (0).
 */
public class AppHomeworksHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_homeworks.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HOMEWORKS = "homeworks";

    public AppHomeworksHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_read defaults to 0, so a row inserted without it counts as unread.
        db.execSQL("CREATE TABLE " + TABLE_HOMEWORKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "homework TEXT, date TEXT, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every row of every student.
     */
    public void deleteAllHomeworks() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_HOMEWORKS, null, null);
        }
    }

    /**
     * Matches the date exactly, not as a pattern. It counts unread rows of all students together,
     * since user_id is not filtered.
     */
    public int getUnReadHomeWorksCount(String date) {
        try (SQLiteDatabase db = getReadableDatabase()) {
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_HOMEWORKS,
                    "is_read = 0 AND date = ?", new String[]{date});
        }
    }
}
