/*
 * Runnable handed to the executor; it runs a single request through
 * CousterSuggestProcessor.process.
 */
package cn.raltero.courtyard.module.my.suggest;

import cn.weldabex.lib.async.Task;

final class SuggestTask implements Runnable {

	private final Task request;
	final CousterSuggestProcessor processor;

	SuggestTask(CousterSuggestProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public final void run() {
		processor.process(request);
	}
}
