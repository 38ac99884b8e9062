/*
 * Runnable that shows the page's guidePopup at zero offset with vertical-fill gravity, using the
 * page's rightButton as the anchor view.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.view.Gravity;

final class PopupShowTask implements Runnable {

	final ExpressHomePage page;

	PopupShowTask(ExpressHomePage expresshomepage) {
		super();
		page = expresshomepage;
	}

	@Override
	public final void run() {
		page.guidePopup.showAtLocation(page.rightButton, Gravity.FILL_VERTICAL, 0, 0);
	}
}
