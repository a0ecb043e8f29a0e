/*
 * Makes daemon threads at minimum priority and numbers them from 1 with a shared counter:
 * comber-log-1, comber-log-2 and so on.
 */
package com.u2020.sdk.logging.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background daemon threads for LogExecutor, named comber-log-N.
 */
class LogThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "comber-log-" + count.incrementAndGet());
        // Daemon threads do not keep the JVM running when only they are left.
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
