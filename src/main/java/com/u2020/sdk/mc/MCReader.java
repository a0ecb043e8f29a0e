package com.u2020.sdk.mc;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel stamp of multi-channel packaging from the installed APK: the zip comment,
 * a JSON object with agentID, siteID and extras, or a named entry of the zip.
 */
public final class MCReader {

    private MCReader() {
    }

    /**
     * The channel in the APK's zip comment, null when the APK carries none.
     */
    public static Channel getChannel(Context context) {
        // sourceDir is the installed APK. The zip is closed on every return.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            // No comment, or an empty one, means the APK is not stamped.
            if (TextUtils.isEmpty(comment)) {
                return null;
            }
            JSONObject json = new JSONObject(comment);
            Map<String, Object> extras = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every key is copied, the ids too.
                extras.put(key, json.get(key));
            }
            // optLong gives 0 for a missing or non-numeric id.
            return new Channel(json.optLong("agentID"), json.optLong("siteID"), extras);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the entry at path in the APK, null when there is no such entry.
     */
    public static String getChannel(Context context, String path) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(path);
            if (entry == null) {
                return null;
            }
            try (InputStream in = apk.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole entry is read into memory, decoded as UTF-8 and trimmed; "123\n" gives
                // "123".
                return out.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
