/*
 * Opens the date-time dialog on each press on a DateTimeFieldView's input, passing that row's
 * inputView as the field to fill.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.MotionEvent;
import android.view.View;

import cn.weldabex.lib.view.alert.CustomDateTimeDialog;

final class DateTimeTouchListener implements View.OnTouchListener {
    final DateTimeFieldView owner;

    DateTimeTouchListener(DateTimeFieldView dateTimeFieldView) {
        owner = dateTimeFieldView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CustomDateTimeDialog.createDailog(owner.getContext(), null, null, 3, owner.inputView);
        }
        // Returning false leaves the touch unconsumed, so the EditText still receives it.
        return false;
    }
}
