package com.u2020.sdk.logging.util.memory;

/**
 * Asks the runtime to collect garbage: on low memory, and every fifteen minutes of heartbeat.
 */
public final class GarbageCollector {

    private GarbageCollector() {
    }

    public static void runGc() {
        // Only a hint; the runtime may not collect at once or at all.
        Runtime.getRuntime().gc();
    }
}
