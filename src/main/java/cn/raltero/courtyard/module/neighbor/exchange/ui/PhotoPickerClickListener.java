/*
 * Handles the create screen's photo popup. The popup is dismissed before any button check, even
 * for unknown views. The SETTING_IMG action then starts with mode 1002 for the camera button or
 * 1001 for the album button, and each uses the same number as its request code, so the activity's
 * result handler can tell the two sources apart.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

final class PhotoPickerClickListener implements View.OnClickListener {

	final CreateExchangeActivity activity;
	
	PhotoPickerClickListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.picPopup.dismiss();
    	switch (v.getId()) {
        case R.id.btn_take_photo:
            Intent intent1 = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
            intent1.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
            activity.startActivityForResult(intent1, 1002);
            break;
        case R.id.btn_album:
        	Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
        	intent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
        	activity.startActivityForResult(intent, 1001);
            break;
        default:
        	break;
    	}
	}

}
