/*
 * Unchecked exception that carries only a message, so code can throw it without declaring it.
 */
package com.u2020.sdk.logging.error;

import android.support.annotation.Keep;

/**
 * The Data Type Exception
 *
 */
@Keep
public class DataTypeException extends RuntimeException {

    public DataTypeException(String detailMessage) {
        super(detailMessage);
    }

}
