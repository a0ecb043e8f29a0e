/*
 * Checks that update_type 1 makes init download the update and start the installer with no update
 * progress dialog. silentUpdate writes that config and gives Robolectric the download service's
 * binder for binding. The failed-update test also uses silentUpdate, along with notifications, to
 * read posted notifications.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.teldetro.gamesdk.update.service.NofDownloadService;
import com.teldetro.standin.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

/**
 * With the config's update_type 1, init downloads the update silently, with no prompt or progress.
 */
public class SilentUpdateTest extends AppTestBase {

    /** Sets update_type 1; the device runs the download service when the app binds it. */
    static ShadowApplication silentUpdate() {
        server.game.setConfig("update_type", "1");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric binds no real service, so the binder of a set-up download service is given
        // for that component.
        app.setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), NofDownloadService.class),
                Robolectric.setupService(NofDownloadService.class).onBind(null));
        return app;
    }

    static ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void silentUpdateDownloadsWithoutAPrompt() {
        ShadowApplication app = silentUpdate();
        start();
        File apk = new File(activity.getExternalCacheDir(), "H5 Game/game.apk");
        // The test waits for both the written file and a started activity, which is the installer.
        await(() -> apk.length() > 0 && app.peekNextStartedActivity() != null, "the download and the installer");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No shown dialog may carry the update progress text.
            assertFalse(Device.texts(dialog.getWindow().getDecorView()).toString().contains("正在努力更新"));
        }
        assertTrue(app.getNextStartedActivity().getDataString().endsWith("/game.apk"));
    }
}
