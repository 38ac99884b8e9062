package cn.weldabex.lib.request;

/**
 * The request side of a {@link cn.weldabex.lib.async.Task}.
 */
public interface Request {

	/**
	 * @return the request type, which is the task's priority
	 */
	int getPriority();
}
