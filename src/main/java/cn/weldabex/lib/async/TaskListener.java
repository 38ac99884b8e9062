package cn.weldabex.lib.async;

/**
 * Callback interface notified with a task once it finishes.
 */
public interface TaskListener {
	
	/**
	 * Task on finished.
	 *
	 * @param task the finished task
	 */
	void onTaskFinished(Task task);
}
