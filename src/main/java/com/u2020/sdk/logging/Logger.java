package com.u2020.sdk.logging;

/**
 * The host app's log sink: once set through InitConfig, ComberLog writes to it instead of logcat.
 */
public interface Logger {

    /**
     * Receives what ComberLog would otherwise have written to logcat.
     */
    void log(String msg, Throwable t);
}
