/*
 * Confirmation-dialog callback for a phone call. The negative button does nothing. The positive
 * button starts an ACTION_CALL intent that dials the page's phoneNumber, launched through that
 * same page.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.content.Intent;
import android.net.Uri;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class CallConfirmListener implements OnDailogListener {

	final ExpressHomePage page;
	
	CallConfirmListener(ExpressHomePage expresshomepage) {
		super();
		page = expresshomepage;
	}

	@Override
	public final void onNegativeButton() {
		
	}

	@Override
	public final void onPositiveButton() {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + page.phoneNumber));
		page.startActivity(intent);
	}

}
