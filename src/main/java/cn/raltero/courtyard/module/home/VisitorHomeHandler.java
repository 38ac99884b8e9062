/*
 * Handler that rebuilds VisitorHomeActivity's module grid on its looper thread for every message,
 * whatever its what value. It hands freshly built items to the adapter and then notifies it.
 */
package cn.raltero.courtyard.module.home;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: VisitorHomeHandler
 * @Description: VisitorHomeActivity的Handler
 */
final class VisitorHomeHandler extends Handler {
	
	final VisitorHomeActivity activity;
	
	VisitorHomeHandler(VisitorHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			activity.moduleAdapter.setItems(activity.buildModuleItems());
			activity.moduleAdapter.notifyDataSetChanged();
			break;
		default:
			activity.moduleAdapter.setItems(activity.buildModuleItems());
			activity.moduleAdapter.notifyDataSetChanged();
			break;
		}
	}
}
