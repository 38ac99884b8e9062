package cn.raltero.courtyard.module.im.adapter;

import android.view.View;
import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;

/**
 * Row views for ContactAdapter, looked up once and stored in the row tag.
 */
final class ContactViewHolder {

    final ContactAdapter adapter;

    CircleImageView photo;
    TextView name;
    View divider;

    public ContactViewHolder(ContactAdapter adapter, View root) {
        this.adapter = adapter;
        photo = (CircleImageView) root.findViewById(R.id.image_view);
        name = (TextView) root.findViewById(R.id.name);
        divider = root.findViewById(R.id.line);
    }
}
