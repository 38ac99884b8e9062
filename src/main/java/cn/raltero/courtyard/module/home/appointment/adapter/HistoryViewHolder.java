/*
 * Caches the four TextViews of one history row so HistoryAdapter can rebind a recycled row without
 * looking them up again; the view passed in must come from the history item layout.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.view.View;
import android.widget.TextView;

import cn.raltero.courtyard.R;

final class HistoryViewHolder {
    TextView contentText;
    TextView statusText;
    TextView timeText;
    TextView typeText;

    public HistoryViewHolder(View view) {
        typeText = (TextView) view.findViewById(R.id.typeTxt);
        contentText = (TextView) view.findViewById(R.id.contentTxt);
        statusText = (TextView) view.findViewById(R.id.status);
        timeText = (TextView) view.findViewById(R.id.time);
    }
}
