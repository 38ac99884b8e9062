/*
 * On any message, rebuilds the fragment's module items, so flags are reread from StatisticsPrefs,
 * and then refreshes the fixed grid.
 */
package cn.raltero.courtyard.module.preferred;

import android.os.Handler;
import android.os.Message;

final class PreferredRefreshHandler extends Handler {
	final PreferredFragment fragment;

	PreferredRefreshHandler(PreferredFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.adapter.setItems(fragment.buildModuleItems());
		fragment.adapter.notifyDataSetChanged();
	}
}
