/*
 * Template for one-button message dialogs. initDialog binds the title bar, text and button, gives
 * the button a default close action, then calls initMessage to fill in the subclass's text.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * A title, a message and one button (layout nof_dialog_message); the button closes the dialog
 * unless initMessage gives it another job.
 */
public abstract class NofMessageDialog extends NofBaseDialogFragment {

    protected NofCommonTitleBar titleBar;
    protected TextView tvMessage;
    protected Button btnSure;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        // The default close action; a subclass that sets its own listener in initMessage replaces
        // it, since a view holds one click listener.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Called last so the three fields are bound before a subclass uses them.
        initMessage();
    }

    protected abstract void initMessage();
}
