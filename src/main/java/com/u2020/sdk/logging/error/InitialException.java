/*
 * Unchecked exception that carries only a detail message, so it can be thrown without a throws
 * clause.
 */
package com.u2020.sdk.logging.error;

import android.support.annotation.Keep;

/**
 * The Initialization Exception
 *
 */
@Keep
public class InitialException extends RuntimeException {

    public InitialException(String detailMessage) {
        super(detailMessage);
    }

}
