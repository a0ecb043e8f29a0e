package com.teldetro.gamesdk.utils.jsonparser;

public class StringHelper {

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isBlank(String value) {
        // trim strips characters up to U+0020, so "\t\n" is blank while a non-breaking space is
        // not.
        return value == null || value.trim().length() == 0;
    }
}
