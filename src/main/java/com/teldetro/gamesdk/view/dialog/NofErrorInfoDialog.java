package com.teldetro.gamesdk.view.dialog;

/**
 * Tells the user what went wrong (argument "errorinfo"); its button closes it.
 */
public class NofErrorInfoDialog extends NofMessageDialog {

    @Override
    protected void initMessage() {
        titleBar.setTitle("提示");
        // The text comes only from the caller. A missing argument shows no text.
        tvMessage.setText(getArguments().getString("errorinfo"));
    }
}
