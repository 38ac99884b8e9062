/*
 * Wraps a reset-password task so that running it calls the processor's execute with that task.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class ResetPasswordTask implements Runnable {
	private final Task request;
	final ResetPasswordProcessor processor;
	
	ResetPasswordTask(ResetPasswordProcessor resetPasswordProcessor, Task task) {
		processor = resetPasswordProcessor;
		request = task;
	}

	@Override
	public final void run() {
		processor.execute(request);
	}
}
