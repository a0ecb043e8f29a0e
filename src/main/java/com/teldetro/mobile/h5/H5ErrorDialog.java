/*
 * Shows a retry dialog that cannot be cancelled and is sized from the screen. It is kept in a
 * static field so repeated requests for the same owner reuse one window. Tapping retry closes it
 * and then calls the listener given when that instance was built.
 */
package com.teldetro.mobile.h5;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class H5ErrorDialog extends Dialog {

  private static H5ErrorDialog dialog;
  private onRetryButtonClickListener listener;

  interface onRetryButtonClickListener {
    void onRetryButtonClick();
  }

  public H5ErrorDialog(Context context, onRetryButtonClickListener listener) {
    super(context);
    this.listener = listener;
    init(context);
  }

  /**
   * One dialog per activity: later calls from the same activity return it and ignore their
   * arguments; a new activity gets a new dialog with its own listener.
   */
  public static H5ErrorDialog getInstance(Context context, onRetryButtonClickListener listener) {
    // Reuse requires getOwnerActivity() to be the very object passed as context. Otherwise a new
    // dialog, with the new listener, replaces the stored one.
    if (dialog == null || dialog.getOwnerActivity() != context) {
      dialog = new H5ErrorDialog(context, listener);
    }
    return dialog;
  }

  private void init(Context context) {
    setContentView(R.layout.nof_error_dialog);
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // The window is 80% by 40% of the screen in pixels, truncated; a 1080x1920 screen gives
    // 864x768.
    lp.width = (int) (screenWidth * 0.8d);
    lp.height = (int) (screenHeight * 0.4d);
    getWindow().setAttributes(lp);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Neither the back key nor a tap outside the window closes it.
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    findViewById(R.id.nof_retry_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a null listener the button does nothing and the dialog stays open.
        if (listener != null) {
          dismiss();
          listener.onRetryButtonClick();
        }
      }
    });
  }
}
