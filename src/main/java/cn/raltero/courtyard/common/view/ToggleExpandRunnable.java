/*
 * Flips a CollapsibleTextView between collapsed and expanded. State 2 limits the text to four
 * lines with a show-more toggle and moves to 1. State 1 lifts the limit with a hide-more toggle
 * and moves to 2. Any other state, such as 0 for short text, is left untouched.
 */
package cn.raltero.courtyard.common.view;

import android.view.View;

import cn.raltero.courtyard.R;

final class ToggleExpandRunnable implements Runnable {
    final CollapsibleTextView view;

    ToggleExpandRunnable(CollapsibleTextView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.state == 2) {
            this.view.textView.setMaxLines(4);
            this.view.toggleView.setVisibility(View.VISIBLE);
            this.view.toggleView.setBackgroundResource(R.drawable.show_more_txt);
            this.view.state = 1;
        }
        else if (this.view.state == 1) {
            // 2147483647 is Integer.MAX_VALUE, so every line is shown.
            this.view.textView.setMaxLines(2147483647);
            this.view.toggleView.setVisibility(View.VISIBLE);
            this.view.toggleView.setBackgroundResource(R.drawable.hide_more_txt);
            this.view.state = 2;
        }
    }

}
