/*
 * Posted by BaseFragment.onResult while a host activity exists; when it runs on the UI thread it
 * calls only the static BaseFragment.onFragmentsCleared.
 */
package cn.weldabex.lib.ui;

import cn.weldabex.lib.async.Task;

final class FragmentResultRunnable implements Runnable {
	final BaseFragment fragment;
	private final Task message;
	private final boolean flag;

	FragmentResultRunnable(BaseFragment fragment, Task message, boolean flag) {
		this.fragment = fragment;
		this.message = message;
		this.flag = flag;
	}

	/**
	 * 在UI线程中执行，调用BaseFragment的onFragmentsCleared方法.
	 */
	public final void run() {
		BaseFragment.onFragmentsCleared();
	}
}
