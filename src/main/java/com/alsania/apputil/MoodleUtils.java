/*
 * Keeps the course-site login in static fields and in default shared preferences. Clearing removes
 * both preference keys and resets the fields at once, while apply saves the removal in the
 * background.
 */
package com.alsania.apputil;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The current student's login to the school's course site.
 */
public class MoodleUtils {

    public static String MOODLE_USER_NAME = "";
    public static String MOODLE_PASSWORD = "";

    public static void clearMoodlePreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("moodle_username")
                .remove("moodle_password")
                .apply();
        MOODLE_USER_NAME = "";
        MOODLE_PASSWORD = "";
    }
}
