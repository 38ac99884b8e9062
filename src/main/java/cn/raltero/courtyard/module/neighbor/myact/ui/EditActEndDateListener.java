/*
 * Confirm handler for the activity-time picker on the edit screen. It clears the activity time and
 * warns when a set start date at 00:00 is not on or before it.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.DateUtils;

final class EditActEndDateListener implements OnDailogListener {
    final EditActActivity activity;

    EditActEndDateListener(EditActActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // With an empty start field the comparison is skipped, so any activity time is accepted
        // until a start date exists.
        if (!StringUtils.isEmpty(activity.startTimeEdit.getText().toString())
                && !DateUtils.isOnOrBefore(
                    activity.startTimeEdit.getText().toString() + " 00:00",
                    activity.publishTimeView.getText().toString())) {
            activity.publishTimeView.setText("");
            activity.showMessage("活动时间要大于等于报名开始时间");
        }
    }
}
