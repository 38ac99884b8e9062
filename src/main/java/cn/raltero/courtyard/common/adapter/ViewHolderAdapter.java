/*
 * Base list adapter that keeps a context, an item list and a row layout, and leaves only bindView
 * to subclasses. getView obtains a ViewHolder for the recycled or new row, passes it the item at
 * that position, and returns the holder's row view.
 */
package cn.raltero.courtyard.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter extends BaseAdapter {
    protected Context context;
    protected List items;
    protected int layoutId;
    
    public ViewHolderAdapter(Context context, List items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }
    
    public abstract void bindView(ViewHolder holder, Object obj);

    /**
     * Replaces the list reference and tells the attached view to redraw from the new list.
     */
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,layoutId);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }
}
