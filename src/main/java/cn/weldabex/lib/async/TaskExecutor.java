package cn.weldabex.lib.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides methods for executing asynchronous tasks.
 */
public final class TaskExecutor {

    private static final ThreadFactory THREAD_FACTORY = new TaskThreadFactory();

    private static final BlockingQueue WORK_QUEUE = new LinkedBlockingQueue(10);

    /**
     * Five core threads; extra threads up to 64 start only once ten tasks are queued, idle extras
     * exit after three seconds, and further submissions are rejected.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5,
            64, 3, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);

    /**
     * Provides the shared thread pool, which queues up to ten waiting tasks.
     *
     * @return the {@link ThreadPoolExecutor} instance
     */
    public static Executor getExecutor() {
        return EXECUTOR;
    }

}
