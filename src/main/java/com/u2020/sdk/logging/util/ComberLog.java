/*
 * Routes messages to an injected Logger once init has run, and otherwise to Logcat under a tag
 * that init rewrites. Debug output depends on the global debugEnabled flag, while error output
 * never does.
 */
package com.u2020.sdk.logging.util;

import android.util.Log;

import com.u2020.sdk.logging.Logger;
import com.u2020.sdk.logging.facade.ParamChecks;

/**
 * Logging Utility.
 */
public final class ComberLog {

    public static boolean debugEnabled = false;

    private static Logger logger;

    private static String tag = "comber_action";

    public static void init(Logger logger, String name) {
        ComberLog.logger = logger;
        tag = "comber_log_" + name;
    }

    public static void log(String message) {
        log(message, null);
    }

    public static void log(String message, Throwable t) {
        if (logger != null) {
            String msg = String.valueOf(message);
            // Messages rejected by ParamChecks.isNotSimulatorLog are dropped, with no Logcat
            // fallback.
            if (ParamChecks.isNotSimulatorLog(msg)) {
                logger.log(msg, t);
            }
        } else if (debugEnabled) {
            Log.d(tag, String.valueOf(message), t);
        }
    }

    public static void debug(String message) {
        debug(message, null);
    }

    /**
     * Ignores the injected logger and writes only to Logcat.
     */
    public static void debug(String message, Throwable t) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message), t);
        }
    }

    public static void error(String message) {
        error(String.valueOf(message), null);
    }

    public static void error(String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
