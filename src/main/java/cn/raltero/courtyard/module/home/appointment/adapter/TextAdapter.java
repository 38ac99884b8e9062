/*
 * Lists KeyValue entries as single text rows that show each entry's value.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.KeyValue;

import java.util.ArrayList;

public final class TextAdapter extends BaseAdapter {
    // ========================= 成员变量定义 =========================== //

    private ArrayList items;
    private LayoutInflater inflater;

    // =========================== 函数定义 ============================= //

    public TextAdapter(Context context, ArrayList items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // items must be non-null; there is no empty fallback.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, with no parent, and the convertView passed in is
        // replaced rather than reused.
        convertView = inflater.inflate(R.layout.text_black_item, null);
        TextView title = (TextView) convertView.findViewById(R.id.text);
        // Entries are cast to KeyValue, so the list must hold only KeyValue objects or binding
        // throws ClassCastException.
        KeyValue item = (KeyValue) items.get(position);
        title.setText(item.value);
        return convertView;
    }
}
