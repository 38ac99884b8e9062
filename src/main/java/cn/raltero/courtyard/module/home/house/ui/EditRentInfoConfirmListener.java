/*
 * Reacts to the save confirmation dialog of the rent-info editor. If image uploads are pending, it
 * shows a progress dialog and sends one upload request, code 9001, for each picture that has a
 * local path. Otherwise it copies the picture paths into the house info and sends that record as a
 * create or an update, depending on its id.
 */
package cn.raltero.courtyard.module.home.house.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.util.BitmapUtils;

final class EditRentInfoConfirmListener implements OnDailogListener {
	EditRentInfoConfirmListener(EditRentInfoActivity editRentInfoActivity) {
		activity = editRentInfoActivity;
	}

	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		// A nonzero pendingUploads means pictures go first; this branch returns without sending
		// the house record.
		if (activity.pendingUploads != 0) {
			activity.progressDialog = CustomProgressDialog.createDialog(activity, false, activity.getResources().getString(R.string.creating));
			activity.progressDialog.show();
			for (int i = 0; i < activity.picItems.size(); i++) {
				// Only pictures with a local path are uploaded, and each one is flagged as
				// uploading before its bytes are read and sent.
				if (((PendingImage) activity.picItems.get(i)).localPath != null) {
					((PendingImage) activity.picItems.get(i)).uploading = true;
					final byte data[] = BitmapUtils.readBytes(((PendingImage) activity.picItems.get(i)).localPath);
					activity.sendRequest(FileHttpProcessor.getInstance(), 9001, data);
					new DelayRunnable(this);
				}
			}

			return;
		}
		activity.progressDialog = CustomProgressDialog.createDialog(activity, false, activity.getResources().getString(R.string.creating));
		activity.progressDialog.show();
		activity.syncPicPaths();
		// An id of 0 marks a new listing, which is sent with code 20001; any other id is sent with
		// 20011.
		if (activity.houseInfo.getId() == 0)
			activity.sendRequest(RentalHttpProcessor.getInstance(), 20001, activity.houseInfo);
		else
			activity.sendRequest(RentalHttpProcessor.getInstance(), 20011, activity.houseInfo);
	}

	final EditRentInfoActivity activity;
}
