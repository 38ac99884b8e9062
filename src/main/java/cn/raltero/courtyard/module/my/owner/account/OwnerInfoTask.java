/*
 * Wraps an owner-info task so that running it calls the processor's execute with that task.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class OwnerInfoTask implements Runnable {

	private final Task request;
	final OwnerInfoProcessor processor;

	OwnerInfoTask(OwnerInfoProcessor ownerInfoProcessor, Task task) {

		processor = ownerInfoProcessor;
		request = task;

	}

	@Override
	public final void run() {

		processor.execute(request);

	}
}
