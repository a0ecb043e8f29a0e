package com.u2020.sdk.logging.lifecycle;

/**
 * Forwards the SDK's lifecycle to the callbacks that a multi-channel plug-in sets; with none set,
 * every call does nothing.
 */
public class MCProxy extends ComberLifecycleDelegate {

    @Override
    void setComberLifecycleCallbacks(ComberLifecycleCallbacks comberLifecycleCallbacks) {
        // A later call replaces the earlier callbacks; only one set is forwarded to.
        this.comberLifecycleCallbacks = comberLifecycleCallbacks;
    }
}
