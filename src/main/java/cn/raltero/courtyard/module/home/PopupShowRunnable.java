/*
 * Runnable that shows HomeFragment's guide popup, using the fragment's LButton view as the parent
 * for showAtLocation.
 */
package cn.raltero.courtyard.module.home;

import android.view.Gravity;
import android.view.View;

import cn.raltero.courtyard.R;

/**
 * @ClassName: PopupShowRunnable
 * @Description: PopupWindow显示Runnable
 */
final class PopupShowRunnable implements Runnable {
	
	final HomeFragment fragment;
	
	PopupShowRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		
		// showAtLocation takes only the parent's window token from this view, so the root view
		// must already be attached to a window when this runs. The popup is placed with
		// FILL_VERTICAL gravity at offset 0,0.
		fragment.guidePopup.showAtLocation((View) fragment.rootView.findViewById(R.id.LButton),
			Gravity.FILL_VERTICAL, 0, 0);
	}
}
