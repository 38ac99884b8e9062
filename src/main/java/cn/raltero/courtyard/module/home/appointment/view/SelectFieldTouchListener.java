/*
 * On a press it opens a selection popup at the window's top left. Each constructor fills one of
 * the two owner fields and leaves the other null, and onTouch branches on which is set, passing
 * that row as the popup's listener.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选择框条目用户逻辑：多选条目(SelectFieldView)弹出TypeSelectPopup，房屋条目(ChooserFieldLayout)弹出NeighborSelectPopup
 */
final class SelectFieldTouchListener implements View.OnTouchListener {
    final SelectFieldView owner;
    /** 选择框条目VIEW */
    final ChooserFieldLayout chooser;

    SelectFieldTouchListener(SelectFieldView selectFieldView) {
        owner = selectFieldView;
        chooser = null;
    }

    SelectFieldTouchListener(ChooserFieldLayout owner) {
        this.owner = null;
        this.chooser = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // chooser is non-null only through the ChooserFieldLayout constructor; the 0 gravity
            // there equals Gravity.NO_GRAVITY used in the other branch.
            if (chooser != null) {
                //显示选择POPUP
                new NeighborSelectPopup(this.chooser.getContext(), this.chooser, this.chooser.item).showAtLocation(view, 0, 0, 0);
            } else {
                // 弹出选择列表
                TypeSelectPopup selectPopup = new TypeSelectPopup(owner.getContext(), owner, owner.item);
                selectPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        }
        return false;
    }
}
