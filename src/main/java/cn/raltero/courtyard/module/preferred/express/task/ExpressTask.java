/*
 * Runs one loader task, chosen by priority. 70001–70006 are server requests passed to
 * executeRequest, 70007 and 70008 read the stored receive or send list, and any other priority
 * does nothing.
 */
package cn.raltero.courtyard.module.preferred.express.task;

import cn.weldabex.lib.async.Task;

final class ExpressTask implements Runnable { 

	final ExpressDataLoader loader;
	private final Task request;
	
	ExpressTask(ExpressDataLoader loader, Task request) {
		this.loader = loader;
		this.request = request;
	}
	
	public final void run() {
		switch (request.getPriority()) {
			// server requests
			case 70001:
			case 70002:
			case 70003:
			case 70004:
			case 70005:
			case 70006:
				loader.executeRequest(request);
				break;
			// locally stored lists
			case 70007:
			case 70008:
				loader.loadLocalList(request);
				break;
		}
	}
}
