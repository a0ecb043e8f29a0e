/*
 * Builds an ACTION_VIEW intent for an APK file and starts it. install returns false instead of
 * throwing when no activity handles that intent.
 */
package com.teldetro.gamesdk.update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class NofInstallUtils {

    public static Intent getInstallAppIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static boolean install(Context context, File file) {
        try {
            context.startActivity(getInstallAppIntent(context, file));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
