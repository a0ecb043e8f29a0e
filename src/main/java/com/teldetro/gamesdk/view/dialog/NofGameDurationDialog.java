package com.teldetro.gamesdk.view.dialog;

/**
 * Tells the player how long they have played (argument "content"); its button closes it.
 */
public class NofGameDurationDialog extends NofMessageDialog {

    @Override
    protected void initMessage() {
        titleBar.setTitle("健康游戏提示");
        // The text comes entirely from the caller. A missing argument shows none.
        tvMessage.setText(getArguments().getString("content"));
    }
}
