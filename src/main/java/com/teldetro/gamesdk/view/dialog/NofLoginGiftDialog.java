package com.teldetro.gamesdk.view.dialog;

import android.view.View;

/**
 * The gift for logging in (arguments "img_url", "code"); its button copies the code.
 */
public class NofLoginGiftDialog extends NofGiftDetailDialog {

    @Override
    protected void initDialog(View view) {
        // Fixed name and no detail. The image comes from key "img_url", not "img".
        showGift(view, getArguments().getString("img_url"), "登录礼包", null, getArguments().getString("code"));
    }
}
