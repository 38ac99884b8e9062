/*
 * Handles the two buttons of a call-confirmation dialog for HomeFragment. The positive button
 * dials the community phone number stored in CommonPrefs through the fragment, and the negative
 * button does nothing.
 */
package cn.raltero.courtyard.module.home;

import android.content.Intent;
import android.net.Uri;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.db.CommonPrefs;

/**
 * @ClassName: CallDialogListener
 * @Description: 打电话监听器
 */
final class CallDialogListener implements OnDailogListener {
	
	final HomeFragment fragment;
	
	CallDialogListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		// ACTION_CALL dials directly with no dialer step, so the app needs the CALL_PHONE
		// permission. The number is read when the button is clicked, not when the listener is
		// built.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + CommonPrefs.getInstance().getCommunityTel()));
		fragment.startActivity(intent);
		
	}

}
