package cn.weldabex.lib.async;

/**
 * Runnable that hands its task to a {@link TaskRegistry}.
 */
final class CallbackTask implements Runnable {

	/** The dispatcher the task is handed to. */
    final TaskRegistry registry;
    
    /** The task associated with {@link CallbackTask}. */
    private final Task task;

    /**
     * Instantiates a new callback task.
     *
     * @param registry the dispatcher
     * @param task the task
     */
    CallbackTask(TaskRegistry registry, Task task) {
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
