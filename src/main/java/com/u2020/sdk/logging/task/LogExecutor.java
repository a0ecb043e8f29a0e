/*
 * Provides one lazily built thread pool that runs logging actions off the caller's thread. A task
 * goes to the single core thread if it is free, and otherwise waits in a queue of 20. A second
 * thread starts only when that queue is full, and tasks beyond that are logged and dropped. Idle
 * threads, including the core one, end after 60 seconds.
 */
package com.u2020.sdk.logging.task;

import com.u2020.sdk.logging.util.ComberLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogExecutor extends ThreadPoolExecutor
{
    private static final int CORE_POOL_SIZE = 1;
    /**
     * Example: with the core thread busy and 20 tasks queued, task 22 starts the second thread,
     * and a 23rd arriving then is rejected.
     */
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;
    private static final int QUEUE_CAPACITY = 20;
    /**
     * if thread is not used within 1 minute, it will be recycled.
     */
    private static final long KEEP_ALIVE_TIME = 60;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    private static volatile LogExecutor instance;

    private LogExecutor(int corePoolSize, int maximumPoolSize,
                        long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue,
                        ThreadFactory threadFactory,
                        RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        // Lets the core thread time out too, so an idle pool holds no threads.
        this.allowCoreThreadTimeOut(true);
    }

    public static LogExecutor getInstance()
    {
        // Double-checked locking; the volatile field makes the fully built pool visible to other
        // threads.
        if (instance == null) {
            synchronized (LogExecutor.class) {
                if (instance == null) {
                    instance = new LogExecutor(CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME,
                            KEEP_ALIVE_UNIT,
                            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
                            new LogThreadFactory(),
                            new AbortPolicy()
                            {
                                // Overrides AbortPolicy so a rejected task is only logged and
                                // dropped, and no RejectedExecutionException is thrown.
                                @Override
                                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
                                {
                                    ComberLog.debug("Task " + r.toString() +
                                            " rejected from " +
                                            executor.toString());
                                }
                            });
                }
            }
        }
        return instance;
    }

    /**
     * 执行任务
     *
     * @param command Runnable
     */
    @Override
    public void execute(Runnable command)
    {
        // Any Throwable from scheduling, such as the NullPointerException for a null command, is
        // logged by its message instead of reaching the caller.
        try {
            super.execute(command);
        } catch (Throwable e) {
            ComberLog.log(e.getMessage());
        }
    }
}
