package com.teldetro.mobile.h5;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/**
 * An update that finishes downloading while the app is in the background is offered by a
 * notification whose tap installs it.
 */
public class BackgroundUpdateTest extends AppTestBase {

    @Test
    public void updateDownloadedInTheBackgroundIsOfferedByANotification() {
        ShadowApplication app = SilentUpdateTest.silentUpdate();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        // IMPORTANCE_CACHED makes the app's own process look like it is in the background when the
        // download completes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        start();
        // Waits for the tap intent too, not only for the notification to be posted.
        await(() -> SilentUpdateTest.notifications().getNotification(9155) != null
                && SilentUpdateTest.notifications().getNotification(9155).contentIntent != null, "the download-complete notification");
        Notification done = SilentUpdateTest.notifications().getNotification(9155);
        // The tap opens the downloaded game.apk.
        assertTrue(Shadows.shadowOf(done.contentIntent).getSavedIntent().getDataString().endsWith("/game.apk"));
        // From Android 12 on, a PendingIntent that does not say whether it is mutable is refused.
        assertTrue(Shadows.shadowOf(done.contentIntent).isImmutable());
        // In the background, no installer activity may start by itself.
        assertNull(app.peekNextStartedActivity());
    }
}
