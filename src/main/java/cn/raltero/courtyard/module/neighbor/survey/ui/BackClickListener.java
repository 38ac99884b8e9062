/*
 * Closes the survey home screen when its back button is clicked, by finishing the activity it was
 * given.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final SurveyHomePageActivity activity;
	
	BackClickListener(SurveyHomePageActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
