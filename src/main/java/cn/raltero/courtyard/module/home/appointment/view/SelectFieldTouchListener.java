package cn.raltero.courtyard.module.home.appointment.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

final class SelectFieldTouchListener implements View.OnTouchListener {
    final SelectFieldView owner;

    SelectFieldTouchListener(SelectFieldView selectFieldView) {
        owner = selectFieldView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 弹出选择列表
            TypeSelectPopup selectPopup = new TypeSelectPopup(owner.getContext(), owner, owner.item);
            selectPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
        return false;
    }
}
