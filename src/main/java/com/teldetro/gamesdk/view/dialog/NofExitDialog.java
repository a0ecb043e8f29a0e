/*
 * Asks the user to confirm leaving the game. Cancel reports a user action and dismisses, and the
 * title bar's right button reports an action and goes back through NofViewControl. Confirm
 * disables itself, calls onCloseAPP and reports an action, then a background thread waits 300 ms
 * and ends the process. When NofSDK.changeSDK() is true, the dialog wraps its content height and
 * the image view is hidden.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

public class NofExitDialog extends NofBaseDialogFragment implements View.OnClickListener {

    private Button btnSure, btnCancel;

    private NofCommonTitleBar titleBar;

    private ImageView ivCat;

    @Override
    public int getDialogHeight() {
        // When changeSDK() is true the dialog fits its content; otherwise it uses the base class's
        // height.
        return NofSDK.getInstance().changeSDK() ? ViewGroup.LayoutParams.WRAP_CONTENT : super.getDialogHeight();
    }

    @Override
    protected String getLayoutId() {
        return "nof_dialog_exit";
    }


    @Override
    protected void initDialog(View view) {
        titleBar = view.findViewById(NofUtils.addRInfo(context, "id", "nof_title_exit"));
        btnSure = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        btnCancel = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_cancel"));
        ivCat = view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_cat"));
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Lets a tap outside the dialog close it, in addition to the cancel button.
        getDialog().setCanceledOnTouchOutside(true);

        if (NofSDK.getInstance().changeSDK()) {
            ivCat.setVisibility(View.GONE);

        }

        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataApi.getInstance().uploadUserAction("670", null);
                NofViewControl.getInstance().back();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel) {
            DataApi.getInstance().uploadUserAction("650", null);
            dismiss();
        } else {
            // Disabled so that further taps during the 300 ms wait cannot start another exit.
            btnSure.setClickable(false);
            NofExtensionFunc.getInstance().onCloseAPP();
            DataApi.getInstance().uploadUserAction("660", null);
            // The exit runs on its own thread after a 300 ms sleep, which gives the calls just
            // made that long before the process ends. If the sleep is interrupted, the process
            // still exits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.exit(0);
                }
            }).start();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        DataApi.getInstance().uploadUserAction("640", null);
    }
}
