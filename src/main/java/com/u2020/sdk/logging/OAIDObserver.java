package com.u2020.sdk.logging;

import android.support.annotation.Keep;

/**
 * Told the device's OAID once it is known; "" or null when the device has none.
 */
@Keep
public interface OAIDObserver {

    /**
     * Check for null and "" alike before using the value.
     */
    void valid(String oaid);
}
