/*
 * Keeps at most one ProgressDialog in a process-wide singleton. Showing again with the same owner
 * only updates the message. Another context dismisses the old dialog and builds a new one that
 * cannot be cancelled. hideProgressDialog dismisses the dialog and drops it, so the next show
 * builds afresh.
 */
package com.teldetro.gamesdk.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's one modal progress dialog: showing it again only changes its message.
 */
public class NofProgressDialogUtils {

    private static final NofProgressDialogUtils instance = new NofProgressDialogUtils();

    private ProgressDialog dialog;

    private NofProgressDialogUtils() {
    }

    public static NofProgressDialogUtils getInstance() {
        return instance;
    }

    public void showProgressDialog(Context context, String message) {
        // A finishing Activity cannot show a dialog, so the call is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The context is compared with the dialog's owner activity; a mismatch replaces the
        // dialog.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            hideProgressDialog();
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Nulled even when the dialog was not showing, so the next show builds a new one.
        dialog = null;
    }
}
