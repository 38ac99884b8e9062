/*
 * Confirm handler for the start-date picker on the edit screen, running the same range and
 * start-versus-activity-time checks as the create screen against EditActActivity's fields.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.DateUtils;

final class EditActDateCheckListener implements OnDailogListener {
    final EditActActivity activity;

    EditActDateCheckListener(EditActActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        if(activity.isDateRangeValid(activity.startTimeEdit.getText().toString(),
                activity.endTimeEdit.getText().toString())) {
            if(!StringUtils.isEmpty(activity.startTimeEdit.getText().toString())) {
                // The start date plus " 00:00" is compared with the activity time. A start that
                // falls later is cleared and the message is shown.
                if(DateUtils.isOnOrBefore(activity.startTimeEdit.getText().toString() + " 00:00",
                        activity.publishTimeView.getText().toString())) {
                    activity.endTimeEdit.requestFocus();
                } else {
                    activity.startTimeEdit.setText("");
                    activity.showMessage("报名开始时间要小于等于活动时间");
                }
            }
            // Runs after the nested checks whenever the range passes, so focus ends on the
            // end-time field even when the start field was empty or has just been cleared.
            activity.endTimeEdit.requestFocus();
        } else {
            activity.startTimeEdit.setText("");
        }
    }
}
