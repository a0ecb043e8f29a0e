package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class NofSharedPreferencesUtils {

    /**
     * Stores value under key in the preferences file; the type of value picks the setter, and
     * anything that is not a boolean, int, long or float is stored as its text.
     */
    public static void setParam(Context context, String file, String key, Object value) {
        // MODE_PRIVATE keeps the file readable by this app only.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Storing null removes the key, so getString then returns "".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply();
    }

    public static Boolean getBool(Context context, String file, String key) {
        // A missing key reads as false; a key stored with another type throws ClassCastException.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getString(Context context, String file, String key) {
        // A missing key reads as "".
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
