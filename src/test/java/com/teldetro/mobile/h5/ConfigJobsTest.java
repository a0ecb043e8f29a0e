/*
 * Checks that init shows the agreement notice and then the update prompt when the config asks for
 * an update and flags changed agreements. The class-level setup writes both config values before
 * the test runs. The test then binds the download service, ticks and accepts the notice, and
 * checks the saved read flag. It then starts the update and waits until the apk is in the external
 * cache and an installer activity is started for it.
 */
package com.teldetro.mobile.h5;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.view.View;
import android.widget.CheckBox;

import com.teldetro.gamesdk.update.service.NofDownloadService;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofSharedPreferencesUtils;
import com.teldetro.gamesdk.view.dialog.NofUpdateDialog;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementNoticeDialog;
import com.teldetro.standin.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/**
 * Jobs the server's config asks for at init: the changed agreements and an update.
 */
public class ConfigJobsTest extends AppTestBase {

    @BeforeClass
    public static void configure() {
        // These are set once for the class, before the test's start(), so init reads them on its
        // first config request.
        server.game.setConfig("update_type", "2");
        server.game.setConfig("user_agree_tan", "1");
    }

    @Test
    public void initShowsTheChangedAgreementsAndTheUpdate() {
        // The device runs the download service when the app binds it.
        shadowOf().setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NofDownloadService.class),
                Robolectric.setupService(NofDownloadService.class).onBind(null));
        start();
        await(() -> Device.dialog(activity, NofUserAgreementNoticeDialog.class) != null, "the agreement notice");
        View notice = Device.dialog(activity, NofUserAgreementNoticeDialog.class).getView();
        ((CheckBox) view(notice, "nof_cb_user_agreement_notice")).setChecked(true);
        click(notice, "nof_btn_user_agreement_agree");
        assertTrue(NofSharedPreferencesUtils.getBool(activity, Constants.NOF_XML, Constants.NOF_HAS_READ_NEW_USERAGREEMENT));

        await(() -> Device.dialog(activity, NofUpdateDialog.class) != null, "the update prompt");
        click(Device.dialog(activity, NofUpdateDialog.class).getView(), "nof_btn_update");
        File apk = new File(activity.getExternalCacheDir(), "H5 Game/game.apk");
        // The download counts as done once the file has exactly as many bytes as this string, the
        // body the server is expected to send. A partial file keeps the wait going.
        await(() -> apk.length() == "PK-not-really-an-apk".length(), "the download");
        await(() -> shadowOf().peekNextStartedActivity() != null, "the installer");
        assertTrue(shadowOf().getNextStartedActivity().getDataString().endsWith("/game.apk"));
    }

    /**
     * This is Robolectric's shadow of the application, through which bound services are set up and
     * started activities are read.
     */
    private static ShadowApplication shadowOf() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }
}
