/*
 * Wraps an update-password task so that running it calls the processor's execute with that task.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class UpdatePasswordTask implements Runnable {
	private final Task request;
	final UpdatePasswordProcessor processor;
	
	UpdatePasswordTask(UpdatePasswordProcessor resetPasswordProcessor, Task task) {
		processor = resetPasswordProcessor;
		request = task;
	}

	@Override
	public final void run() {
		processor.execute(request);
	}
}
