/*
 * Refreshes MyFragment's contact badge on this handler's looper for each message, whatever the
 * message holds.
 */
package cn.raltero.courtyard.module.my.ui;

import android.os.Handler;
import android.os.Message;

final class UnreadHandler extends Handler {
	final MyFragment fragment;
	
	UnreadHandler(MyFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		fragment.refreshContactBadge();
	}
}
