/*
 * Hides the contact screen's letter overlay with View.GONE (8); ContactLetterListener posts it 1.5
 * seconds after a letter selection completes.
 */
package cn.raltero.courtyard.module.im.ui;

final class HideLetterRunnable implements Runnable {
    final ContactLetterListener listener;

    HideLetterRunnable(ContactLetterListener contactletterlistener) {
        listener = contactletterlistener;
    }

    @Override
    public final void run() {
        listener.contactActivity.letterText.setVisibility(8);
    }
}
