/*
 * A Runnable made by ConvenProcessor.createTask. run switches on the task priority: 40011 reads
 * the local database through fetchList, and every other value goes to doHttpRequest.
 */
package cn.raltero.courtyard.module.preferred.convenience.processor;

import cn.weldabex.lib.async.Task;

final class RequestTask implements Runnable {
	
	final ConvenProcessor processor;
	private final Task request;

	RequestTask(ConvenProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	public final void run() {
		switch (request.getPriority()) {
			case 40011:
				this.processor.fetchList(request);
				break;
			case 40012:
			case 40002:
			case 40001:
			case 40003:
			case 40004:
				this.processor.doHttpRequest(request);
				break;
			default :
				this.processor.doHttpRequest(request);
				break;
		}
	}
}
