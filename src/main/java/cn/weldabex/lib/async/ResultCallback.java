package cn.weldabex.lib.async;

/**
 * Callback invoked with the recorded result of a task.
 */
public interface ResultCallback {

    /**
     * Executed when the result of a {@link Task} is dispatched.
     *
     * @param task the task triggering the callback.
     * @param result the recorded result of the task.
     */
    public void onResult(Task task, boolean result);
}
