/*
 * Holds the avatar, name and divider views of one inflated contact row, so the adapter can rebind
 * a recycled row from the view's tag without looking the views up again.
 */
package cn.raltero.courtyard.module.im.ui;

import android.view.View;
import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;

final class ContactChildViewHolder {

    CircleImageView avatarView;
    TextView nameView;
    View divider;
    final ContactExpandableAdapter adapter;

    public ContactChildViewHolder(ContactExpandableAdapter adapter, View view) {
        this.adapter = adapter;
        avatarView = (CircleImageView) view.findViewById(R.id.image_view);
        nameView = (TextView) view.findViewById(R.id.name);
        divider = view.findViewById(R.id.line);
    }
}
