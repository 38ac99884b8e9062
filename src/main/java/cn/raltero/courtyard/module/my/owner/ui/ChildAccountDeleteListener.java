/*
 * Handles a delete click on a child-account row. The clicked view's tag is the list's SlideItem,
 * and the title of its BannerItem is passed to ChildAccountActivity.deleteAccount. A progress
 * dialog is then shown while the request runs.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.module.model.BannerItem;
import cn.raltero.courtyard.module.model.SlideItem;

final class ChildAccountDeleteListener implements View.OnClickListener {

	final ChildAccountActivity activity;

	ChildAccountDeleteListener(ChildAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ChildAccountActivity.deleteAccount(activity,activity.ownerManager,((BannerItem)((SlideItem) v.getTag()).data).title);
		activity.progressDialog = CustomProgressDialog.createDialog(activity, true, "注销中...");
		activity.progressDialog.show();
	}

}
