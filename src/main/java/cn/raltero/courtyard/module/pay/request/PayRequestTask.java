/*
 * Runnable that hands one pay task back to its PayProcessor to execute;
 * PayProcessor.createRequestTask builds one for each task.
 */
package cn.raltero.courtyard.module.pay.request;

import cn.weldabex.lib.async.Task;

/**
 * 支付进程中的请求任务处理类
 * 
 */
final class PayRequestTask implements Runnable {

	/**
	 * 请求任务处理器实例。
	 */
	final PayProcessor processor;

	/**
	 * 请求任务。
	 */
	private final Task request;

	/**
	 * PayRequestTask的构造函数。
	 * 
	 * @param processor
	 *            请求任务处理器实例。
	 * @param request
	 *            请求任务。
	 */
	PayRequestTask(PayProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public final void run() {
		// Only priorities 97001 to 97008 are forwarded; any other task ends without sending a
		// request.
		switch (request.getPriority()) {
		case 97001:
		case 97002:
		case 97003:
		case 97004:
		case 97005:
		case 97006:
		case 97007:
		case 97008:
			this.processor.executeRequest(request);
			break;
		}
	}
}
