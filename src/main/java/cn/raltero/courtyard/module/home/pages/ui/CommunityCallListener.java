package cn.raltero.courtyard.module.home.pages.ui;

import android.content.Intent;
import android.net.Uri;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.model.PageItem;

/**
 * Dialog callback for a common-use entry. It keeps the entry taken when the dialog opens, so a
 * reload between opening and confirming does not change which number is dialed.
 */
final class CommunityCallListener implements OnDailogListener {

	final PagesHomeActivity activity;
	private final int position;
	private final PageItem item;

	CommunityCallListener(PagesHomeActivity aty, int position) {
		activity = aty;
		this.position = position;
		item = (PageItem) activity.commonUseItems.get(position);

	}

	@Override
	public final void onPositiveButton() {
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.phone));
		activity.startActivity(intent);
	}

	@Override
	public final void onNegativeButton() {
	}
}
