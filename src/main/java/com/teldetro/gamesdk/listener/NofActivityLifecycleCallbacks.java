/*
 * Counts started activities to tell when the app as a whole enters and leaves the foreground. The
 * first start, as the count goes from 0 to 1, calls switchToForeground, and the last stop, as it
 * goes back to 0, calls switchToBackground. Moving between activities does not switch, because the
 * new activity starts before the old one stops, so the count goes 1, 2, 1.
 */
package com.teldetro.gamesdk.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;

/**
 * Tells the extension when the app comes to the foreground and when it leaves it.
 */
public class NofActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently between onStart and onStop.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the value before counting this activity.
        if (started++ == 0) {
            NofExtensionFunc.getInstance().switchToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the value after removing this activity.
        if (--started == 0) {
            NofExtensionFunc.getInstance().switchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
