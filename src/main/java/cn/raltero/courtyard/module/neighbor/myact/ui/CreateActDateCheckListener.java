/*
 * Confirm handler for the start-date picker on the create screen. If the activity's
 * isDateRangeValid rejects the start and end texts, the start field is cleared. If the range
 * passes and a start date is set, that start must also be on or before the activity time in
 * publishTimeView. Otherwise the start is cleared and a message is shown.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.DateUtils;

final class CreateActDateCheckListener implements OnDailogListener {
    final CreateActActivity activity;

    CreateActDateCheckListener(CreateActActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        if(activity.isDateRangeValid(activity.startTimeEdit.getText().toString(),
                activity.endTimeEdit.getText().toString())) {
            // An empty start field skips the activity-time comparison, and focus stays where it
            // is.
            if(!StringUtils.isEmpty(activity.startTimeEdit.getText().toString())) {
                // Appending " 00:00" gives the date-only start text the same date-time form as
                // publishTimeView, so a start date D is compared as "D 00:00", the first minute of
                // that day.
                if(DateUtils.isOnOrBefore(activity.startTimeEdit.getText().toString() + " 00:00",
                        activity.publishTimeView.getText().toString())) {
                    // Focus moves on to the end-time field only when both the range check and the
                    // activity-time check pass.
                    activity.endTimeEdit.requestFocus();
                } else {
                    activity.startTimeEdit.setText("");
                    activity.showMessage("报名开始时间要小于等于活动时间");
                }
            }
        } else {
            activity.startTimeEdit.setText("");
        }
    }
}
