/*
 * Renders a list of strings as menu rows, marking the row whose text equals a given selection with
 * two visible icons and green text while the other rows get hidden icons and gray text.
 */
package cn.raltero.courtyard.common.view.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 下拉选项的适配器
 * 
 */
public final class DropdownAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private String selected;
    
    private String[] items;

    public DropdownAdapter(Context context,String[] items, String selected) {
        inflater = LayoutInflater.from(context);
        this.selected = selected;
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array yields an empty list, so getView is never asked for a row.
        return (null == items) ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A fresh row is inflated for every position and convertView is not reused, so each row is
    	// built from scratch.
    	View view = inflater.inflate(R.layout.common_menu_item, parent, false);

        ImageView pic1 = (ImageView)view.findViewById(R.id.menu_pic1);
        ImageView pic2 = (ImageView)view.findViewById(R.id.menu_pic2);
        TextView content = (TextView)view.findViewById(R.id.menu_text);

        // String equality decides the highlight, so if two entries hold the same text, both are
        // marked.
        if (items[position].equals(selected)) {
            pic1.setVisibility(View.VISIBLE);
            pic2.setVisibility(View.VISIBLE);
            content.setTextColor(view.getContext().getResources().getColor(R.color.green));
        } else {
            pic1.setVisibility(View.INVISIBLE);
            pic2.setVisibility(View.INVISIBLE);
            content.setTextColor(view.getContext().getResources().getColor(R.color.gray));
        }

        content.setText(items[position]);

        return view;
    }
}
