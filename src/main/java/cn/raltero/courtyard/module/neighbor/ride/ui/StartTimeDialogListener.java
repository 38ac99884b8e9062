/*
 * Confirm callback of the start-time picker that rejects a time that is not after now.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.DateUtils;

/**
 * 出发时间对话框监听
 * 
 */
final class StartTimeDialogListener implements OnDailogListener {

	final CreateRouteActivity activity;

	StartTimeDialogListener(CreateRouteActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		// 判断出发时间必须大于当前时间
		String timeStr = activity.startTimeView.getText().toString() + ":59";
		boolean yes = DateUtils.isAfterNow(timeStr);
		if (!yes) {
			activity.startTimeView.setText("");
			activity.showMessage("出发时间不能小于当前时间");
		}
	}

}
