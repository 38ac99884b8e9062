/*
 * Handles the avatar popup's buttons by dismissing the popup first, then starting the camera or
 * album flow on OwnerInfoActivity.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.view.View;

import cn.raltero.courtyard.R;

// 头像选择
final class PhotoPickClickListener implements View.OnClickListener {
	final OwnerInfoActivity activity;
	PhotoPickClickListener(OwnerInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any other view id only closes the popup.
		activity.picPopup.dismiss();

		switch (v.getId()) {
		case R.id.btn_take_photo:
			OwnerInfoActivity.takePicture(activity);
			break;
		case R.id.btn_album:
			OwnerInfoActivity.choosePicture(activity);
			break;
		}
	}
}
