/*
 * Keeps messages in their own SQLite file and answers unread counts per student, either overall or
 * for dates matching a pattern. Each method opens a handle and closes it on return.
 */
package com.alsania.repository.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The school's messages to each student, with the date they were sent ("yyyy-MM-dd HH:mm:ss") and
 * whether they were read (is_read 1) or not (0).
 */
public class AppMessagesHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_messages.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MESSAGES = "messages";

    public AppMessagesHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_read defaults to 0, so a message stored without it counts as unread.
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "message TEXT, date TEXT, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAllMessages() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_MESSAGES, null, null);
        }
    }

    /**
     * datePattern is a SQL LIKE pattern over the stored date text. The day's yyyy-MM-dd followed
     * by % counts that day's unread messages, while a pattern with no wildcard must match the
     * whole text.
     */
    public int getUnreadMessagesCountByDate(String userId, String datePattern) {
        try (SQLiteDatabase db = getReadableDatabase()) {
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_MESSAGES,
                    "user_id = ? AND is_read = 0 AND date LIKE ?", new String[]{userId, datePattern});
        }
    }

    /**
     * Counts every unread message of one student, whatever its date.
     */
    public int getUnreadMessagesCountByStudent(String userId) {
        try (SQLiteDatabase db = getReadableDatabase()) {
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_MESSAGES,
                    "user_id = ? AND is_read = 0", new String[]{userId});
        }
    }
}
