package cn.weldabex.lib.async;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry object holding tasks, their callbacks and their results.
 */
public class TaskRegistry {

	/** The single instance. */
	private static volatile TaskRegistry instance;
	
    /** The callbacks. */
    private ConcurrentHashMap callbacks;
    
    /** The results. */
    private ConcurrentHashMap results;

    /**
     * Instantiates a new task registry.
     */
    private TaskRegistry() {
    }

    /**
     * Gets the single instance of TaskRegistry.
     *
     * @return single instance of TaskRegistry
     */
    public static TaskRegistry getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance only once
        // it is fully constructed.
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Mark {@link Task} as completed and put into the results Map.
     *
     * @param task the task completed.
     */
    public final void markCompleted(Task task) {
        // Only TRUE is ever recorded; tasks never marked have no entry.
        results.put(task, Boolean.TRUE);
    }

    /**
     * Executes the callback registered for the provided task with the task's
     * recorded result, then removes the task's callback and result.
     *
     * @param task the task to be examined for callback.
     * @return the result passed to the callback, or false if there was none.
     */
    public final Boolean dispatch(Task task) {
    	// Stays false when no callback is registered, and nothing is removed in that case.
    	Boolean result = false;
        ResultCallback callback = null;

        if (callbacks != null) {
            callback = (ResultCallback) callbacks.get(task);
        }

        if (callback != null) {
            result = (Boolean) results.get(task);
            callback.onResult(task, result);
            // Drop the entries of the dispatched task
            if (callbacks != null && callbacks.get(task) != null) {
                callbacks.remove(task);
                results.remove(task);
            }
        }
        
        return result;
    }
    
}
