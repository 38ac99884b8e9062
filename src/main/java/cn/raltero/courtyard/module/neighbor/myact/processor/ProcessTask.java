/*
 * Runnable for one task that dispatches by priority: six network priorities go to the processor's
 * process method, 11022 reads members locally, 11027 and 11028 read activities locally, and any
 * other priority does nothing.
 */
package cn.raltero.courtyard.module.neighbor.myact.processor;

import cn.weldabex.lib.async.Task;

/**
 * Task 任务的实现
 *
 */
final class ProcessTask implements Runnable {
	
	final MyActProcessor processor;
	
	private final Task request;

	ProcessTask(MyActProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public final void run() {
		switch (request.getPriority()) {
		case 11006:
		case 11008:
		case 11009:
		case 11012:
		case 11016:
		case 11017:
			processor.process(request);
			break;
		case 11022:
			MyActProcessor.loadMembersLocally(processor, request);
			break;
		case 11027:
		case 11028:
			MyActProcessor.loadActivitiesLocally(processor, request);
			break;
		default:
			break;
		}
	}
}
