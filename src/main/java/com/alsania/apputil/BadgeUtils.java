/*
 * Wraps the launcher badge library behind one eagerly created shared instance; clearBadge removes
 * the count shown on the app icon.
 */
package com.alsania.apputil;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The count on the launcher icon.
 */
public class BadgeUtils {

    private static final BadgeUtils INSTANCE = new BadgeUtils();

    public static BadgeUtils getInstance() {
        return INSTANCE;
    }

    public void clearBadge(Context context) {
        ShortcutBadger.removeCount(context);
    }
}
