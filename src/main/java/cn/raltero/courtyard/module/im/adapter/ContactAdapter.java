package cn.raltero.courtyard.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;

/**
 * Contact list adapter; each element of contacts must be a MediaItem.
 */
public final class ContactAdapter extends BaseAdapter {

    private DefaultImageLoader photoLoader;
    private LayoutInflater inflater = null;
    private ArrayList contacts;

    public ContactAdapter(Context context, DefaultImageLoader photoLoader, ArrayList contacts) {
        this.photoLoader = photoLoader;
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    /**
     * This only swaps the reference, so call notifyDataSetChanged() to redraw.
     */
    public final void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    @Override
    public final int getCount() {
        return (contacts == null) ? 0 : contacts.size();
    }

    @Override
    public final Object getItem(int position) {
        return contacts == null ? null : (MediaItem) contacts.get(position);
    }

    /**
     * Ids are positions, so they change whenever the list order changes.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (convertView == null) {
            // Inflating with parent and false applies the item's layout params without attaching
            // the view to the list.
            convertView = inflater.inflate(R.layout.im_contact_item, parent, false);
            holder = new ContactViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // Guards against a list that shrank before the redraw; the row then keeps its recycled
        // contents.
        if (contacts != null && contacts.size() > position) {
            MediaItem contact = (MediaItem) contacts.get(position);
            holder.name.setText(contact.getAuthor());
            // With no photo URL the default avatar is shown, which also replaces a recycled row's
            // image.
            if (StringUtils.isEmpty(contact.getSummary())) {
                holder.photo.setImageResource(R.drawable.user_default_110x110);
            } else {
                photoLoader.displayImage(holder.photo, contact.getSummary());
            }
        }
        return convertView;
    }
}
