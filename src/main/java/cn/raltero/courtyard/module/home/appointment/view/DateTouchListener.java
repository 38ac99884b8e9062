/*
 * Opens the date dialog on each press on a DateFieldView's input, passing that row's inputView; it
 * differs from the date-time listener only in the integer argument.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.MotionEvent;
import android.view.View;

import cn.weldabex.lib.view.alert.CustomDateTimeDialog;

final class DateTouchListener implements View.OnTouchListener {
    final DateFieldView owner;

    DateTouchListener(DateFieldView dateFieldView) {
        owner = dateFieldView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog, so one press opens one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CustomDateTimeDialog.createDailog(owner.getContext(), null, null, 1, owner.inputView);
        }
        return false;
    }
}
