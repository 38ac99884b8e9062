/*
 * Confirms an update of the child account being edited. The positive button submits request 2017
 * with the whole childAccount object to ownerManager and shows a progress dialog; the negative
 * button does nothing.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;

final class UpdateAccountDialogListener implements OnDailogListener {

	final EditChildAccountActivity activity;

	UpdateAccountDialogListener(EditChildAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		activity.submitRequest(activity.ownerManager, 2017,activity.childAccount);
		activity.progressDialog = CustomProgressDialog.createDialog(activity, true, "更新中...");
		activity.progressDialog.show();
	}

}
