package cn.raltero.courtyard.module.home.appointment.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 选择框条目用户逻辑
 */
final class SelectFieldTouchListener implements View.OnTouchListener {
	/** 选择框条目VIEW */
	final ChooserFieldLayout owner;

	SelectFieldTouchListener(ChooserFieldLayout owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// A new popup opens on every press down. Returning false lets the field handle the touch
		// too.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			//显示选择POPUP
			new NeighborSelectPopup(this.owner.getContext(), this.owner, this.owner.item).showAtLocation(view, 0, 0, 0);
		}

		return false;
	}
}
