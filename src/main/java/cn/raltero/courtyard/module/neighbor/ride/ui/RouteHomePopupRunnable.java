/*
 * Runnable that shows the page's guide popup anchored to its right button, filling vertically with
 * no offset.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.view.Gravity;

/**
 * 弹出引导框
 * 
 */
final class RouteHomePopupRunnable implements Runnable {

	final RouteHomePage page;

	RouteHomePopupRunnable(RouteHomePage _page) {
		this.page = _page;
	}

	@Override
	public final void run() {
		page.guidePopup.showAtLocation(page.rightButton,
				Gravity.FILL_VERTICAL, 0, 0);
	}

}
