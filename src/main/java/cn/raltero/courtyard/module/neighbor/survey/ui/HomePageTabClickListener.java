/*
 * Switches the survey home screen's pager to page 0 or 1 when the matching top tab label is
 * clicked; clicks on any other view are ignored.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.view.View;

import cn.raltero.courtyard.R;

final class HomePageTabClickListener implements View.OnClickListener {
	
	final SurveyHomePageActivity activity;
	
	HomePageTabClickListener(SurveyHomePageActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_1:
			activity.pager.setCurrentItem(0);
			break;
		case R.id.text_2:
			activity.pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
