/*
 * Pauses the session screen's image loader while its list flings (scroll state 2) and resumes it
 * for idle or touch scrolling, so avatar downloads wait until scrolling slows.
 */
package cn.raltero.courtyard.module.im.ui;

import android.widget.AbsListView;

final class SessionScrollListener implements AbsListView.OnScrollListener {
    final SessionActivity activity;

    SessionScrollListener(SessionActivity sessionActivity) {
        activity = sessionActivity;
    }

    @Override
    public final void onScroll(AbsListView paramAbsListView, int paramInt1,
            int paramInt2, int paramInt3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView paramAbsListView,
            int paramInt) {
        if (paramInt == 2) {
            activity.imageLoader.pause();
            return;
        } else {
            activity.imageLoader.resume();
            return;
        }
    }
}
