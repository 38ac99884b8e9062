/*
 * On each touch-down in the picker box, opens a new NeighborSelectPopup for the owning row and its
 * item, with the row as listener; returning false leaves the touch to the view as well.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.MotionEvent;
import android.view.View;

final class PickerTouchListener implements View.OnTouchListener {
	
	PickerTouchListener(PickerItemView v) {
		owner = v;
	}

	final PickerItemView owner;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			NeighborSelectPopup typeSelectPopup = new NeighborSelectPopup(owner.getContext(), owner, owner.item);
			// Gravity 0 with offset 0,0 places the popup at the window's top-left.
			typeSelectPopup.showAtLocation(view, 0, 0, 0);
		}
		
		return false;
	}
}
