/*
 * Shows a QQ number and turns the message dialog's button into a copy button.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * Shows a QQ number (argument "qq") that its button copies.
 */
public class NofShowQQNumDialog extends NofMessageDialog {

    @Override
    protected void initMessage() {
        final String qq = getArguments().getString("qq");
        titleBar.setTitle("客服QQ");
        tvMessage.setText("QQ：" + qq);
        btnSure.setText("复制QQ号");
        // Replaces the default close listener, so the button copies the number and the dialog
        // stays open.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofUtils.copy2clipboard(context, qq);
                NofUtils.showToast(context, "QQ号已复制");
            }
        });
    }
}
