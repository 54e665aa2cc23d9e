/*
 * Reads and writes single string values in one private SharedPreferences file, which is opened by
 * name on each call.
 */
package com.syrivex.Constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in member's keys (trackid, uid, bank_account_no), kept in one preferences file.
 */
public class QuickStartPreferences {

    private static final String PREFERENCES = "syrivex";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key never written returns the empty default rather than null.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background.
        preferences(context).edit().putString(key, value).apply();
    }
}
