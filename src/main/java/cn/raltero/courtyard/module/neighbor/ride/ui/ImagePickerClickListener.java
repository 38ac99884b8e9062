/*
 * Click handler for the photo-source popup: it always dismisses the activity's popup first, then
 * starts the image-setting action for either a camera shot or an album pick.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

/**
 * 选择图片点击监听
 * 
 */
final class ImagePickerClickListener implements View.OnClickListener {

	final CreateRouteActivity activity;

	ImagePickerClickListener(CreateRouteActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onClick(View v) {
		activity.popupWindow.dismiss();
		// The same number, 1002 or 1001, goes into both the mode extra and the request code, so
		// the result comes back under the code that chose the mode; any other view id only
		// dismisses the popup.
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// 拍照
			Intent intent1 = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			intent1.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
			activity.startActivityForResult(intent1, 1002);
			break;
		case R.id.btn_album:
			// 从相册选择
			Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
			intent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
			activity.startActivityForResult(intent, 1001);
			break;
		}
	}

}
