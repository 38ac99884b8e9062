/*
 * Names each worker thread it creates from a counter that starts at 1 and is advanced atomically,
 * so concurrent calls still get distinct names: TaskExecutor #1, #2 and so on.
 */
package cn.weldabex.lib.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the numbered worker threads of {@link TaskExecutor}.
 */
final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "TaskExecutor #" + count.getAndIncrement());
    }
}
