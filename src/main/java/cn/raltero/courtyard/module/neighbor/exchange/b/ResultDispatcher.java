/*
 * Routes a completed Task to an ExchangeManager handler chosen by its priority value. Codes 10014
 * to 10017 each have their own handler, and 10001 to 10011 all share handleResult. Any other value
 * is ignored.
 */
package cn.raltero.courtyard.module.neighbor.exchange.b;

import cn.weldabex.lib.async.Task;

final class ResultDispatcher implements Runnable {
	private final Task result;
	final ExchangeManager owner;

	ResultDispatcher(ExchangeManager mgr, Task result) {
		this.owner = mgr;
		this.result = result;
	}

	@Override
	public final void run() {
		switch (result.getPriority()) {
		case 10016:
			ExchangeManager.handleCode10016(owner, result);
			break;
		case 10014:
			ExchangeManager.handleCode10014(owner, result);
			break;
		case 10015:
			ExchangeManager.handleCode10015(owner, result);
			break;
		case 10017:
			ExchangeManager.handleCode10017(owner, result);
			break;
		case 10001:
		case 10002:
		case 10003:
		case 10004:
		case 10005:
		case 10006:
		case 10007:
		case 10008:
		case 10009:
		case 10010:
		case 10011:
			owner.handleResult(result);
		}
	}
}
