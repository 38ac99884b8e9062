/*
 * Carries a task and its response to the UI thread: BaseActivity's response listener posts it with
 * runOnUiThread, and run passes both to that activity's handleError.
 */
package cn.weldabex.lib.ui;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;

final class ActivityMessageRunnable implements Runnable {
	final BaseActivity activity;
	private final Task message;
	private final Response response;

	ActivityMessageRunnable(BaseActivity core, Task message, Response response) {
		this.activity = core;
		this.message = message;
		this.response = response;
	}

	/**
	 * 在UI线程中执行，调用Activity的handleError方法处理响应.
	 */
	public final void run() {
		activity.handleError(message, response);
	}
}
