/*
 * Keeps the title view of one contact group header, so the adapter can rebind a recycled header
 * from the view's tag.
 */
package cn.raltero.courtyard.module.im.ui;

import android.view.View;
import android.widget.TextView;

import cn.raltero.courtyard.R;

final class GroupViewHolder {

    TextView titleView;
    final ContactExpandableAdapter adapter;

    public GroupViewHolder(ContactExpandableAdapter adapter, View view) {
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(R.id.name);
    }
}
