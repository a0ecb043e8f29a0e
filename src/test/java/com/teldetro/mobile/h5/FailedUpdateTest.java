package com.teldetro.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A download that fails after it has begun says so and takes its notification away.
 */
public class FailedUpdateTest extends AppTestBase {

    @Test
    public void failedDownloadTakesItsNotificationAway() {
        // Reuses the silent update's setup, so the download begins without a prompt.
        SilentUpdateTest.silentUpdate();
        // The apk can't be written: a folder stands where it goes.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "H5 Game/game.apk").mkdirs());
        start();
        await(() -> ShadowToast.showedToast("可能由于您的网络原因导致下载失败，请重试"), "the download error");
        // A failed download cancels its notification, leaving none.
        assertEquals(0, SilentUpdateTest.notifications().size());
    }
}
