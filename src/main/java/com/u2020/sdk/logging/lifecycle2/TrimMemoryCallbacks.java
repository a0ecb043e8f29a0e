/*
 * Component callback that calls GarbageCollector.runGc when the system reports a memory trim at
 * TRIM_MEMORY_BACKGROUND or any higher level. Configuration changes and low-memory calls do
 * nothing.
 */
package com.u2020.sdk.logging.lifecycle2;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.memory.GarbageCollector;

/**
 * Trim Memory Callbacks
 *
 */
public class TrimMemoryCallbacks implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_BACKGROUND) {
            ComberLog.log("onTrimMemory and runGc");
            GarbageCollector.runGc();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

}
