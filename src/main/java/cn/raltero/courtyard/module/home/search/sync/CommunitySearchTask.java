/*
 * Runnable that passes one search Task to the processor's doRequest when an executor runs it.
 */
package cn.raltero.courtyard.module.home.search.sync;

import cn.weldabex.lib.async.Task;

final class CommunitySearchTask implements Runnable {
	final CommunitySearchProcessor processor;

	private final Task request;

	CommunitySearchTask(CommunitySearchProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public final void run() {
		processor.doRequest(request);
	}
}
