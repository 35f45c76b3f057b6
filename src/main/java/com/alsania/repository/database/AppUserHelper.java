/*
 * Stores registered students in one SQLite file: a users table built from the COLUMNS array, plus
 * school events and students info tables that this class only creates and empties. toValues writes
 * a UserClass into a row and fromCursor reads it back, both relying on COLUMNS order. Reads sort
 * by the auto-increment _id, so rows come back in insertion order. Each public method closes its
 * database handle before returning.
 */
package com.alsania.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.models.UserClass;

import java.util.ArrayList;

/**
 * The students registered on this phone, in the order they were added, with the school events and
 * students info tables that are cleared with them.
 */
public class AppUserHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_users.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USERS = "users";
    private static final String TABLE_SCHOOL_EVENTS = "school_events";
    private static final String TABLE_STUDENTS_INFO = "students_info";

    /**
     * Order matters: toValues pairs each name with the getter at the same index and fromCursor
     * reads by position, with user_image at index 4.
     */
    private static final String[] COLUMNS = {"user_id", "username", "password", "user_image_url", "user_image",
            "admission_no", "name", "gender", "class_number", "father_name", "mother_name", "father_mobile_number",
            "mother_mobile_number", "roll_no", "address", "class_id", "prev_sync_date", "school_code", "payment_type",
            "has_payment_pending", "payment_history", "school_website", "has_multi_head_payment", "payment_provider",
            "moodle_username", "moodle_password", "allow_partial_payment"};

    public AppUserHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            // user_image is the only BLOB column, so the table has _id plus 27 columns, 26 of them
            // TEXT.
            columns.append(", ").append(column).append(column.equals("user_image") ? " BLOB" : " TEXT");
        }
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (" + columns + ")");
        db.execSQL("CREATE TABLE " + TABLE_SCHOOL_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, event TEXT, date TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STUDENTS_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addUser(UserClass user) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // user_id is not unique, so adding a student twice gives two rows, and getUserDetail
            // then returns the earlier one.
            db.insert(TABLE_USERS, null, toValues(user));
        }
    }

    public void updateUser(String userId, UserClass user) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Rewrites every column, picture included, of all rows matching userId; if
            // user.getUserId() differs, those rows take the new id.
            db.update(TABLE_USERS, toValues(user), "user_id = ?", new String[]{userId});
        }
    }

    public boolean checkUserByIDAvailable(String userId) {
        return getUserDetail(userId) != null;
    }

    public UserClass getUserDetail(String userId) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_USERS, COLUMNS, "user_id = ?", new String[]{userId}, null, null, "_id")) {
            // Gives null when no row matches; with duplicates, the lowest _id wins.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    public ArrayList<UserClass> getAllUsersDetail() {
        ArrayList<UserClass> users = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_USERS, COLUMNS, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                users.add(fromCursor(cursor));
            }
        }
        return users;
    }

    public String[] getUserIds() {
        // Reads every full row, pictures included, just to collect the ids in insertion order.
        ArrayList<UserClass> users = getAllUsersDetail();
        String[] userIds = new String[users.size()];
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = users.get(i).getUserId();
        }
        return userIds;
    }

    public void updateUserPrevsyncDt(String userId, String dateTime) {
        ContentValues values = new ContentValues();
        // Only prev_sync_date changes for the matching rows; every other column is left as it was.
        values.put("prev_sync_date", dateTime);
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.update(TABLE_USERS, values, "user_id = ?", new String[]{userId});
        }
    }

    public int DeleteUser(String userId) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Gives 1 when any row was removed, even if several duplicates went, and 0 when none
            // matched.
            return db.delete(TABLE_USERS, "user_id = ?", new String[]{userId}) > 0 ? 1 : 0;
        }
    }

    public void deleteAllSchoolEvents() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_SCHOOL_EVENTS, null, null);
        }
    }

    public void deleteAllStudentsInfo() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_STUDENTS_INFO, null, null);
        }
    }

    private ContentValues toValues(UserClass user) {
        // The null at index 4 holds the user_image slot, so each text stays at its column's index.
        String[] texts = {user.getUserId(), user.getUsername(), user.getPassword(), user.getUserImageUrl(), null,
                user.getAdmissionNo(), user.getName(), user.getGender(), user.getClassNumber(), user.getFatherName(),
                user.getMotherName(), user.getFatherMobileNumber(), user.getMotherMobileNumber(), user.getRollNo(),
                user.getAddress(), user.getClassId(), user.getPrevSyncDate(), user.getSchoolCode(), user.getPaymentType(),
                user.getHasPaymentPending(), user.getPaymentHistory(), user.getSchoolWebSite(),
                user.getHasMultiHeadPayment(), user.getPaymentProvider(), user.getMoodleUsername(),
                user.getMoodlePassword(), user.getAllowPartialPayment()};
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], texts[i]);
        }
        // Must come after the loop, which put null under user_image; reversing the two would drop
        // the picture.
        values.put("user_image", user.getUserImage());
        return values;
    }

    private UserClass fromCursor(Cursor c) {
        // Indexes match COLUMNS because every query projects COLUMNS; a NULL column reads back as
        // null.
        UserClass user = new UserClass(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getBlob(4),
                c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16),
                c.getString(17), c.getString(18), c.getString(19), c.getString(20), c.getString(21));
        // Set after construction because UserClass takes only the first twenty-two values; a NULL
        // column makes these null, not empty.
        user.setHasMultiHeadPayment(c.getString(22));
        user.setPaymentProvider(c.getString(23));
        user.setMoodleUsername(c.getString(24));
        user.setMoodlePassword(c.getString(25));
        user.setAllowPartialPayment(c.getString(26));
        return user;
    }
}
