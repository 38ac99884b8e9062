/*
 * Pauses the contact screen's image loader while the list flings and resumes it for any other
 * scroll state, so avatar loads wait until the list slows.
 */
package cn.raltero.courtyard.module.im.ui;

import android.widget.AbsListView;

final class ContactScrollListener implements AbsListView.OnScrollListener {
    final ContactActivity contactActivity;

    ContactScrollListener(ContactActivity contactactivity) {
        contactActivity = contactactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // 2 is AbsListView's fling state; idle and touch scrolling both resume loading.
        if (i == 2) {
            contactActivity.imageLoader.pause();
            return;
        } else {
            contactActivity.imageLoader.resume();
            return;
        }
    }
}
