/*
 * Closes its GuidePopup when the popup's content view is clicked.
 */
package cn.raltero.courtyard.common.view.d;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
    final GuidePopup popup;

    GuideClickListener(GuidePopup se) {
        this.popup = se;
    }

    @Override
    public void onClick(View v) {
    	popup.dismiss();
    }
}
