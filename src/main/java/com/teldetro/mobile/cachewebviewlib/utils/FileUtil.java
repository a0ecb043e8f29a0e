package com.teldetro.mobile.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Both streams are closed afterwards, also when the copy fails, so callers must not use them
     * afterwards.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[512];
        int length;
        try {
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The flag is passed down the recursion, so when false only files are removed and every
     * subdirectory is left in place.
     */
    public static void deleteDirs(String dir, boolean deleteParentPath) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        File file = new File(dir);
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        // listFiles() is null for plain files or unreadable directories
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirs(f.getAbsolutePath(), deleteParentPath);
                } else {
                    f.delete();
                }
            }
        }

        if (deleteParentPath) {
            file.delete();
        }
    }

}
