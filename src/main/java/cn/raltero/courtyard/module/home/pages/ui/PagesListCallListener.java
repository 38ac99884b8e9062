/*
 * Dialog callback that calls the phone number of the entry at a stored position once the user
 * confirms; the cancel button does nothing.
 */
package cn.raltero.courtyard.module.home.pages.ui;

import android.content.Intent;
import android.net.Uri;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.model.PageItem;

final class PagesListCallListener implements OnDailogListener {

	final PagesListActivity activity;
	private final int position;

	PagesListCallListener(PagesListActivity aty, int position) {
		activity = aty;
		this.position = position;
	}

	@Override
	public final void onPositiveButton() {
		// The entry is read from activity.items at the moment the call is confirmed, not when the
		// dialog opened.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (((PageItem) activity.items.get(position))).phone));
		activity.startActivity(intent);
	}

	@Override
	public final void onNegativeButton() {
	}
}
