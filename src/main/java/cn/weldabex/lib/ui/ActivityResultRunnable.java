/*
 * Posted by BaseActivity.onResult through runOnUiThread; when it runs on the UI thread it calls
 * the static BaseActivity.onAllFinished with no arguments.
 */
package cn.weldabex.lib.ui;

import cn.weldabex.lib.async.Task;

final class ActivityResultRunnable implements Runnable {
	final BaseActivity activity;
	private final Task message;
	private final boolean flag;

	ActivityResultRunnable(BaseActivity core, Task message, boolean flag) {
		this.activity = core;
		this.message = message;
		this.flag = flag;
	}

	/**
	 * 在UI线程中执行，调用BaseActivity的onAllFinished方法.
	 */
	public final void run() {
		BaseActivity.onAllFinished();
	}
}
