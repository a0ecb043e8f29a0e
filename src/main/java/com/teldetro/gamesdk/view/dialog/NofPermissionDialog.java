/*
 * Shows why one permission is needed and then either asks the system for it or records a refusal.
 * Agree closes the dialog and calls requestPermissions. Disagree either keeps the dialog open with
 * a notice or stores the deny flag and closes. The dialog can't be cancelled, so only its two
 * buttons close it.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * Explains why a permission is asked for (arguments "permission_title", "permission_content")
 * before the system asks for "permission". Refusing a needed one ("permission_necessity") shows
 * "permission_notice" and keeps the dialog; refusing another is remembered.
 */
public class NofPermissionDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_permission";
    }

    @Override
    protected void initDialog(View view) {
        TextView tvTitle = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_title"));
        TextView tvContent = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_content"));
        Button btnAgree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_agree"));
        Button btnDisagree = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_disagree"));
        final String permission = getArguments().getString("permission");
        final boolean necessity = getArguments().getBoolean("permission_necessity");
        tvTitle.setText(getArguments().getString("permission_title"));
        tvContent.setText(getArguments().getString("permission_content"));
        // The back key and outside taps no longer close the dialog; the user must choose a button.
        setCancelable(false);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, or the cast below throws. The request code depends
                // on the device: for example, an API 29 (Android 10) device gets
                // REQUEST_PERMISSION_UP_29 and an API 28 device gets REQUEST_PERMISSION_BELOW_29.
                dismissAllowingStateLoss();
                ((Activity) context).requestPermissions(new String[]{permission},
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Constants.REQUEST_PERMISSION_UP_29
                                : Constants.REQUEST_PERMISSION_BELOW_29);
            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A needed permission can't be declined: the notice only toasts and the dialog
                // stays, leaving Agree as the one way out.
                if (necessity) {
                    NofUtils.showToast(context, getArguments().getString("permission_notice"));
                } else {
                    // Stores true under NOF_DENY_PERMISSION in the NOF_XML preferences before
                    // closing.
                    NofSharedPreferencesUtils.setParam(context, Constants.NOF_XML, Constants.NOF_DENY_PERMISSION, true);
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
