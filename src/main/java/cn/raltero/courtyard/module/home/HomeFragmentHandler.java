/*
 * Dispatches messages to HomeFragment on this handler's looper thread. A what of 0 rebuilds the
 * home item list and refreshes the adapter, a what of 1 reloads the scrolling text, and any other
 * value is ignored.
 */
package cn.raltero.courtyard.module.home;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: HomeFragmentHandler
 * @Description: HomeFragment处理Handler
 */
final class HomeFragmentHandler extends Handler {
	
	final HomeFragment fragment;
	
	HomeFragmentHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			fragment.homeAdapter.setItems(fragment.buildHomeItems());
			fragment.homeAdapter.notifyDataSetChanged();
			break;
		case 1:
			fragment.loadScrollText();
			break;
		default:
			break;
		}
	}
}
