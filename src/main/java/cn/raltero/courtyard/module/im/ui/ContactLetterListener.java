/*
 * Drives the contact screen's letter overlay through the ShareCallback interface. onFailure
 * receives the chosen letter, shows it and jumps to the group with that name. onComplete hides the
 * overlay 1.5 seconds later through HideLetterRunnable.
 */
package cn.raltero.courtyard.module.im.ui;

import android.os.Handler;

import cn.raltero.courtyard.common.view.ShareCallback;

final class ContactLetterListener implements ShareCallback {
    final ContactActivity contactActivity;

    ContactLetterListener(ContactActivity contactactivity) {
        contactActivity = contactactivity;
    }

    @Override
    public final void onComplete() {
        (new Handler()).postDelayed(new HideLetterRunnable(this), 1500L);
    }

    @Override
    public final void onFailure(String s) {
        contactActivity.letterText.setVisibility(0);
        contactActivity.letterText.setText(s);
        // A letter with no matching group only updates the overlay.
        if (contactActivity.contactNames.contains(s)) {
            contactActivity.expandableList.setSelectedGroup(contactActivity.contactNames
                    .indexOf(s));
        }
    }
}
