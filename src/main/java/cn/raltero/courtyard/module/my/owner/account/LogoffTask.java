/*
 * Wraps a logoff task so that running it calls the processor's execute with that task.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class LogoffTask implements Runnable {
	private final Task request;
	final LogoffProcessor processor;
	
	LogoffTask(LogoffProcessor logoffProcessor, Task task) {
		processor = logoffProcessor;
		request = task;
	}

	@Override
	public final void run() {
		processor.execute(request);
	}
}
