/*
 * On each touch-down in the owning row's text box, gives the box its own current text again;
 * returning false lets the EditText still handle the touch for focus and cursor.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {

	InputTouchListener(InputItemView v) {
    owner = v;
  }

  final InputItemView owner;

	@Override
	public boolean onTouch(View view, MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      owner.input.setText(owner.input.getText());
    }
		return false;
	}

}
