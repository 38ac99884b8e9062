package cn.weldabex.lib.ui;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;

/**
 * Fragment中的消息处理类<br/>
 * 主要是在Response收到之后，把Response交由子类处理
 */
final class FragmentMessageRunnable implements Runnable {
	final BaseFragment fragment;
	private final Task message;
	private final Response response;

	/**
	 * Created only by BaseFragment's response listener, and only while the fragment has a host
	 * activity.
	 */
	FragmentMessageRunnable(BaseFragment fragment, Task message, Response response) {
		this.fragment = fragment;
		this.message = message;
		this.response = response;
	}

	/**
	 * 在UI线程中执行，调用Fragment的handleError方法处理响应.
	 */
	public final void run() {
		fragment.handleError(message, response);
	}
}
