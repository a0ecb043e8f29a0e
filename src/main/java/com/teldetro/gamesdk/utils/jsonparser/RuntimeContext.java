package com.teldetro.gamesdk.utils.jsonparser;

import com.teldetro.gamesdk.utils.NofLogUtils;

public class RuntimeContext {

    /**
     * Debug trace, written only while NofLogUtils.debug is on.
     */
    public static void writeDebugMsg(String tag, String msg) {
        // Tag and message go out as one line under the shared "nof" log tag.
        NofLogUtils.d(tag + ": " + msg);
    }
}
