/*
 * Runnable tied to the rent-info confirm listener; run calls wait with a 50 millisecond timeout
 * and prints the stack trace of any interruption.
 */
package cn.raltero.courtyard.module.home.house.ui;

final class DelayRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			wait(50L);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
	}

	DelayRunnable(EditRentInfoConfirmListener editrentinfoconfirmlistener) {
		owner = editrentinfoconfirmlistener;
	}

	final EditRentInfoConfirmListener owner;
}
