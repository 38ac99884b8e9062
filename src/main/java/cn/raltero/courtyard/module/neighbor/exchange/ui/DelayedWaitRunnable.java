/*
 * Runnable that holds the confirm listener which created it; run calls wait(50) on itself and
 * prints the stack trace if interrupted.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

final class DelayedWaitRunnable implements Runnable {

	final CreateExchangeConfirmListener listener;
	
	DelayedWaitRunnable(CreateExchangeConfirmListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			wait(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
