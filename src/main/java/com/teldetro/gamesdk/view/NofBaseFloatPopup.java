package com.teldetro.gamesdk.view;

import android.widget.PopupWindow;

/**
 * The float button's window: shown at the screen's edge, faded to half after a while, released
 * when the game leaves.
 */
public abstract class NofBaseFloatPopup extends PopupWindow {

    /**
     * Called on every NofFloatButton.show, even when the popup is already showing.
     */
    public abstract void show();

    public abstract void hideHalf();

    public abstract void release();
}
