/*
 * Caches the first non-null result of create(); get() locks the instance while checking.
 */
package com.u2020.sdk.logging.util;

/**
 * Thread safe lazily-initialized singleton, guarded by itself.
 */
public abstract class LazySingleton<T> {

    private T value;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            // A null result isn't cached, so the next get() calls create() again.
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
