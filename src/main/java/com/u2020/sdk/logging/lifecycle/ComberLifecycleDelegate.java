/*
 * Implements every callback by relaying it unchanged to one wrapped ComberLifecycleCallbacks and
 * doing nothing while none is set. The target is held in a package-private field that subclasses
 * fill through their own setComberLifecycleCallbacks; until then each void hook has no effect and
 * onSelf reports false. A subclass that overrides a hook keeps the relay for that hook only if it
 * calls the super method.
 */
package com.u2020.sdk.logging.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Forwards every {@link ComberLifecycleCallbacks} call to the wrapped callbacks, if set.
 */
abstract class ComberLifecycleDelegate implements ComberLifecycleCallbacks {

    /**
     * Relay target, read without synchronization on each call; while it is null every hook returns
     * without effect.
     */
    ComberLifecycleCallbacks comberLifecycleCallbacks;

    @Override public boolean onSelf() {
        // Short-circuits to false when no target is set, otherwise returns the target's own
        // answer.
        return comberLifecycleCallbacks != null && comberLifecycleCallbacks.onSelf();
    }

    @Override public void onInit(Application application) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onInit(application);
        }
    }

    @Override public void onStart(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onStart(jsonObject);
        }
    }

    /**
     * The arrays are handed on as the same references, so the target sees exactly what the caller
     * supplied, including null.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override public void onRegister(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onRegister(jsonObject);
        }
    }

    @Override public void onLogin(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onLogin(jsonObject);
        }
    }

    @Override public void onGameAction(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onGameAction(jsonObject);
        }
    }

    @Override public void onCheckout(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onCheckout(jsonObject);
        }
    }

    @Override public void onPurchase(JSONObject jsonObject) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onPurchase(jsonObject);
        }
    }

    /**
     * The seven Activity callbacks relay the same way; the wrapped object receives them only when
     * this delegate is the instance registered with the Application.
     */
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override public void onActivityStarted(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityStarted(activity);
        }
    }

    @Override public void onActivityResumed(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityResumed(activity);
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityPaused(activity);
        }
    }

    @Override public void onActivityStopped(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityStopped(activity);
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override public void onActivityDestroyed(Activity activity) {
        if (comberLifecycleCallbacks != null) {
            comberLifecycleCallbacks.onActivityDestroyed(activity);
        }
    }

    /**
     * Every relay reads only the comberLifecycleCallbacks field, so an implementation has to
     * assign that field for forwarding to start.
     */
    abstract void setComberLifecycleCallbacks(ComberLifecycleCallbacks comberLifecycleCallbacks);
}
