/*
 * Keeps at most one progress dialog in a static field. Showing a new dialog dismisses the old one.
 * Updates go to the current dialog and are ignored when none is open.
 */
package com.teldetro.gamesdk.update.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The update's download progress: one bar dialog, in percent.
 */
public class NofProgressDialogUtils {

    private static ProgressDialog dialog;

    /**
     * totalSize is the file's size in bytes, as text.
     */
    public static void showProgressDialog(Context context, String message, String totalSize) {
        cancel();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // parseLong throws NumberFormatException on text that is not a whole number; for example,
        // "2048000" shows 2000KB.
        dialog.setMessage(message + " (" + Long.parseLong(totalSize) / 1024 + "KB)");
        dialog.setMax(100);
        // The user cannot dismiss it, so it stays until cancel is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void updateProgress(int percent) {
        if (dialog != null) {
            dialog.setProgress(percent);
        }
    }

    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
