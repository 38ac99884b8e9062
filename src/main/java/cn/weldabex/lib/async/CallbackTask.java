package cn.weldabex.lib.async;

/**
 * Runnable that hands its task to a {@link TaskDispatcher}.
 */
final class CallbackTask implements Runnable {

	/** The dispatcher the task is handed to. */
    final TaskDispatcher registry;
    
    /** The task associated with {@link CallbackTask}. */
    private final Task task;

    /**
     * Instantiates a new callback task.
     *
     * @param registry the dispatcher
     * @param task the task
     */
    CallbackTask(TaskDispatcher registry, Task task) {
        this.registry = registry;
        this.task = task;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Dispatch runs on whichever thread executes this runnable, so the callback fires there.
        registry.dispatch(task);
    }
}
