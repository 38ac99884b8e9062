/*
 * Confirms deletion of the child account being edited. The positive button submits request 2018
 * with the account's title to the activity's ownerManager and shows a progress dialog; the
 * negative button does nothing.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;

final class DeleteAccountDialogListener implements OnDailogListener {

	final EditChildAccountActivity activity;

	DeleteAccountDialogListener(EditChildAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		
		activity.submitRequest(activity.ownerManager, 2018,activity.childAccount.title);
		activity.progressDialog = CustomProgressDialog.createDialog(activity, true, "注销中...");
		activity.progressDialog.show();
	}

}
