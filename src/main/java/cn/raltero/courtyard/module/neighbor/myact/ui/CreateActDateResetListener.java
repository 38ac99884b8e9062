/*
 * Confirm handler for the end-date picker on the create screen.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class CreateActDateResetListener implements OnDailogListener {
    final CreateActActivity activity;

    CreateActDateResetListener(CreateActActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        if (!activity.isDateRangeValid(activity.startTimeEdit.getText()
                .toString(), activity.endTimeEdit.getText().toString())) {
            // Only the end field is cleared when the activity's range check fails, so the start
            // date chosen earlier is kept.
            activity.endTimeEdit.setText("");
        }
    }
}
