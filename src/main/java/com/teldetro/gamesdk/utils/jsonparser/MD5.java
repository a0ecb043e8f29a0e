package com.teldetro.gamesdk.utils.jsonparser;

import com.teldetro.mobile.cachewebviewlib.utils.MD5Utils;

public class MD5 {

    /**
     * Lowercase hex MD5 of the string's bytes.
     */
    public static String getMD5String(String value) {
        return MD5Utils.getMD5(value, false);
    }
}
