/*
 * Lists SimpleRecord history entries, each in a row with four text fields. Rows are recycled
 * through a HistoryViewHolder kept in each row's tag. Fields are bound with the same meaning
 * HistoryDb gives them: name is the type, image the content text and content the status.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.SimpleRecord;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends BaseAdapter {

    // ========================= 成员变量定义 =========================== //

    private LayoutInflater inflater = null;

    private List items;

    // =========================== 函数定义 ============================= //

    public HistoryAdapter(Context context, ArrayList items) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : (SimpleRecord) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;

        // A recycled row already carries its holder in the tag, so the four findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            holder = (HistoryViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.appointment_history_item,
                    parent, false);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        }

        // items must be non-null here, and every entry must be a SimpleRecord or the cast throws.
        SimpleRecord item = (SimpleRecord) items.get(position);

        holder.typeText.setText(item.name);
        // Despite their names, image and content hold the content and status text, matching how
        // HistoryDb.queryAll fills them.
        holder.contentText.setText(item.image);
        holder.statusText.setText(item.content);

        holder.timeText.setText(item.date);

        return convertView;
    }
}
