/*
 * Dismisses a SharePopupWindow when a touch is lifted above its R.id.pop_layout panel.
 */
package cn.raltero.courtyard.common.view;

import android.view.MotionEvent;
import android.view.View;

import cn.raltero.courtyard.R;

final class DismissTouchListener implements View.OnTouchListener {
    final SharePopupWindow popup;

    DismissTouchListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // getTop is measured from the panel's parent and getY from the content view, so the two
        // only compare when the panel sits directly inside the content view.
        int y = this.popup.contentView.findViewById(R.id.pop_layout).getTop();
        int eventY = (int) event.getY();
        if ((event.getAction() == MotionEvent.ACTION_UP) && (eventY < y)) {
            this.popup.dismiss();
        }
        // Consuming every event, ACTION_DOWN included, is what lets the matching ACTION_UP reach
        // this listener.
        return true;
    }

}
