package com.teldetro.mobile.h5;

import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.view.dialog.NofErrorInfoDialog;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Init in a process of its own: a refused config shows the error and the game's retry dialog,
 * whose retry inits.
 */
public class InitFailureTest extends AppTestBase {

    @Test
    public void initFailureOffersRetryAndRetryInits() {
        server.game.setConfig("fail_gameOptions", "1");
        launch();
        // The retry dialog belongs to the game, and the SDK's error dialog is shown along with it.
        await(() -> Device.screen(activity).contains("网络不给力哦"), "the retry dialog");
        assertNotNull(Device.dialog(activity, NofErrorInfoDialog.class));

        // The failure is cleared before retrying, or the retry would fail the same way.
        server.game.setConfig("fail_gameOptions", "0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> NofBaseInfo.configBean != null && loginView() != null, "init and the login dialog");
    }

}
