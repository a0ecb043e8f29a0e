package com.u2020.sdk.logging.error;

import android.support.annotation.Keep;

/**
 * Thrown when a call that may block is made on the main thread.
 */
@Keep
public class InvokeOnMainThreadException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it. The message is fixed.
     */
    public InvokeOnMainThreadException() {
        super("must not be called on the main thread");
    }

}
