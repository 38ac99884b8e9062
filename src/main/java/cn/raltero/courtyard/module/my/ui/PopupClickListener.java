/*
 * Always dismisses the fragment's picture popup first. For the photo or album button, it then
 * starts the image-setting screen with a mode equal to the request code, so
 * MyFragment.onActivityResult handles 1002 or 1001 the same way. Any other view only closes the
 * popup.
 */
package cn.raltero.courtyard.module.my.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

final class PopupClickListener implements android.view.View.OnClickListener {
	final MyFragment fragment;
	
	PopupClickListener(MyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.picPopup.dismiss();
		switch (v.getId()) {
		case R.id.btn_take_photo: { //拍照
			Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			intent.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
			fragment.startActivityForResult(intent, 1002);
			break;
		}
		case R.id.btn_album: { //从相册中选取
			Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			intent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
			fragment.startActivityForResult(intent, 1001);
			break;
		}
		}
	}
	
}
