/*
 * Runnable that shows the home page's guidePopup, anchored through the page's right button.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.view.Gravity;

final class ActHomePopupShowTask implements Runnable {
    final ActHomePage page;

    ActHomePopupShowTask(ActHomePage act) {
        page = act;
    }

    @Override
    public final void run() {
        // showAtLocation uses the view only for its window token, so placement comes from the
        // gravity and the 0,0 offsets.
        page.guidePopup.showAtLocation(page.rightButton,
                Gravity.FILL_VERTICAL, 0, 0);
    }
}
