/*
 * The app's start under Robolectric, which plays the device: starts the stand-in server, boots the
 * launcher H5MainActivity (the Application first), lets it run through init to the login, and
 * prints what the screen shows. On a first run it agrees to the agreements, as the user does.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.teldetro.standin;

import android.widget.Button;
import android.widget.CheckBox;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.dialog.NofLoginDialog;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementDialog;
import com.teldetro.mobile.h5.H5MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer().startForApp();
        try {
            H5MainActivity activity = Robolectric.buildActivity(H5MainActivity.class).setup().get();
            Device.runUntil(() -> Device.dialog(activity, NofUserAgreementDialog.class) != null
                    || Device.dialog(activity, NofLoginDialog.class) != null, 20000);
            System.out.println("== screen ==\n" + Device.screen(activity));
            NofUserAgreementDialog agreement = Device.dialog(activity, NofUserAgreementDialog.class);
            if (agreement != null) {
                ((CheckBox) agreement.getView().findViewById(NofUtils.addRInfo(activity, "id", "nof_cb_user_agreement_notice"))).setChecked(true);
                ((Button) agreement.getView().findViewById(NofUtils.addRInfo(activity, "id", "nof_btn_user_agreement_agree"))).performClick();
                Device.runUntil(() -> Device.dialog(activity, NofLoginDialog.class) != null, 20000);
                System.out.println("== screen after agreeing ==\n" + Device.screen(activity));
            }
        } finally {
            server.stop();
        }
    }
}
