/*
 * Takes the lowercase file extension from a URL's last path segment and looks up its MIME type in
 * the platform MimeTypeMap.
 */
package com.teldetro.mobile.cachewebviewlib.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getFileExtensionFromUrl(String url) {
        String filename = url.toLowerCase();
        if (!TextUtils.isEmpty(filename)) {
            int pos = filename.lastIndexOf('#');
            if (pos > 0) {
                filename = filename.substring(0, pos);
            }
            pos = filename.lastIndexOf('?');
            if (pos > 0) {
                filename = filename.substring(0, pos);
            }
            pos = filename.lastIndexOf('/');
            if (pos >= 0) {
                filename = filename.substring(pos + 1);
            }
            if (!filename.isEmpty()) {
                final int dotPos = filename.lastIndexOf('.');
                if (dotPos >= 0) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeTypeFromExtension(String extension) {
        // Returns null when MimeTypeMap has no entry for the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String getMimeTypeFromUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }
}
