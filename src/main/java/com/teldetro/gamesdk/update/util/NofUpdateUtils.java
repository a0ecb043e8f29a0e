/*
 * Static helpers for the update flow, none of which keep state. They give the app's name and icon,
 * turn any Drawable into a Bitmap, pick a file name and folder for the download, and tell whether
 * the app's process is in the foreground.
 */
package com.teldetro.gamesdk.update.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.teldetro.gamesdk.utils.NofUtils;

import java.io.File;
import java.util.List;

/**
 * What the update download needs to know of the app and the device.
 */
public class NofUpdateUtils {

    public static String getAppName(Context context) {
        return NofUtils.getAppName(context);
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already holds a bitmap, which is returned without any drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as plain colors report -1 as their size, and the floor of 1 keeps
        // createBitmap from failing on a size that is not positive.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The last segment of the URL's path, "update.apk" when it has none.
     */
    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "update.apk" : name;
    }

    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    public static String getDownloadPath(Context context) {
        // Null when external storage is not available.
        File dir = context.getExternalCacheDir();
        return (dir == null ? context.getCacheDir() : dir).getAbsolutePath();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The name must equal the package name exactly, so a process whose name adds a suffix
            // never matches.
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; any lower importance returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
