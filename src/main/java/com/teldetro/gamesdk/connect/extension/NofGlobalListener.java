package com.teldetro.gamesdk.connect.extension;

import com.teldetro.game.sdk.NofActivityCallback;
import com.teldetro.game.sdk.NofApplicationListener;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.connect.NofPayControl;

/**
 * Everything the SDK's extension listens to: the application's and activity's lifecycle, init,
 * login, auth and pay.
 */
public abstract class NofGlobalListener implements NofApplicationListener, NofActivityCallback,
        NofInitControl.OnInitListener, NofLoginControl.OnLoginCallbackListener,
        NofOnAuthControl.OnAuthListener, NofPayControl.OnPayActionListener {
}
