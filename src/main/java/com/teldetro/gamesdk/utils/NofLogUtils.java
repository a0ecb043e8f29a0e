package com.teldetro.gamesdk.utils;

import android.util.Log;

public class NofLogUtils {

    private static final String TAG = "nof";

    /**
     * Set from NofNormal.log at start; info and debug lines are written only while it is on.
     */
    public static boolean debug = false;

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Errors are written whatever debug is set to.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
