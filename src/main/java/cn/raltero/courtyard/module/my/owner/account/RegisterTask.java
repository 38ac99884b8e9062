/*
 * Wraps a registration task so that running it calls the processor's execute. Both switch branches
 * make that same call, so the priority changes nothing.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class RegisterTask implements Runnable {

	private final Task request;
	final RegisterProcessor processor;

	RegisterTask(RegisterProcessor registerProcessor, Task task) {

		processor = registerProcessor;
		request = task;

	}

	@Override
	public final void run() {
		switch (request.getPriority()) {

		case 2005:

			processor.execute(request);
			break;

		default:
			processor.execute(request);
			break;
		}

	}
}
