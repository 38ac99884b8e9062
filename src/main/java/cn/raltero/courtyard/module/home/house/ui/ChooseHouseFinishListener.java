/*
 * Click handler that closes the chooser activity without setting a result of its own.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.view.View;

final class ChooseHouseFinishListener implements View.OnClickListener {
	ChooseHouseFinishListener(ChooseHouseActivity chooseHouseActivity) {
		activity = chooseHouseActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

	final ChooseHouseActivity activity;
}
