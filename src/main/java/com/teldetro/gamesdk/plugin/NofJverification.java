/*
 * A singleton whose init reads the SIM state from the telephony service and only logs whether it
 * is ready. It stores nothing, so the result cannot be asked for later.
 */
package com.teldetro.gamesdk.plugin;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.teldetro.gamesdk.utils.NofLogUtils;

/**
 * One-tap phone login: it needs a SIM that is ready, which init checks.
 */
public class NofJverification {

    private static final NofJverification instance = new NofJverification();

    private NofJverification() {
    }

    public static NofJverification getInstance() {
        return instance;
    }

    public void init(Application application) {
        TelephonyManager manager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as unavailable instead of throwing.
        boolean available = manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        NofLogUtils.i("one-tap login available: " + available);
    }
}
