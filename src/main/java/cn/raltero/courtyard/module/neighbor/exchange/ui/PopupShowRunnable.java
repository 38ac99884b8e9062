/*
 * Shows the home page's guide popup relative to the add button's window, passing 112 as the
 * gravity and zero offsets.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

final class PopupShowRunnable implements Runnable {

	final ExchangeHomePage page;

	PopupShowRunnable(ExchangeHomePage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.guidePopup.showAtLocation(page.addButton, 112, 0, 0);
	}

}
