/*
 * Decides whether a CollapsibleTextView needs its expand toggle. Text of four lines or fewer shows
 * in full with the toggle hidden. Longer text is passed to ToggleExpandRunnable, which is posted
 * on this same handler.
 */
package cn.raltero.courtyard.common.view;

import android.os.Handler;
import android.os.Message;

final class CollapseHandler extends Handler {
    final CollapsibleTextView view;

    CollapseHandler(CollapsibleTextView view) {
        super();
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        // The line count comes from the laid-out TextView. State 0 makes ToggleExpandRunnable do
        // nothing.
        if (this.view.textView.getLineCount() <= 4) {
            this.view.state = 0;
            this.view.toggleView.setVisibility(8);
            this.view.textView.setMaxLines(5);
        }
        else {
            post(new ToggleExpandRunnable(this.view));
        }
    }

}
