/*
 * Handles the picture-source popup. It dismisses the popup, then starts the app's image-setting
 * activity for a result. The camera button uses mode 1002 and the album button uses 1001, and each
 * passes the same number as its request code.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

final class PhotoSourceClickListener implements View.OnClickListener {
	PhotoSourceClickListener(EditRentInfoActivity editRentInfoActivity) {
		activity = editRentInfoActivity;
	}

	@Override
	public final void onClick(final View v) {
		// Dismissed before the id check, so the popup closes for either button and for any other
		// view that uses this listener.
		activity.picPopup.dismiss();
		switch (v.getId()) {
		case R.id.btn_take_photo:
			final Intent cameraIntent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			cameraIntent.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
			activity.startActivityForResult(cameraIntent, 1002);
			return;
		case R.id.btn_album:
			final Intent photoIntent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			photoIntent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
			activity.startActivityForResult(photoIntent, 1001);
			return;
		}
	}

	final EditRentInfoActivity activity;
}
