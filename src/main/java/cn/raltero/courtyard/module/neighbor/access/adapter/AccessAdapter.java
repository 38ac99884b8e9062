/*
 * Feeds a grid of ItemInfo entries, showing each entry's description in a cell whose background
 * marks its place in a row of five and whether it is the selected one. Cells are recycled through
 * a ViewHolder kept as the view tag. setSelectedPosition only stores the value, so the highlight
 * moves when the grid next redraws its cells.
 */
package cn.raltero.courtyard.module.neighbor.access.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ItemInfo;

import java.util.List;

public final class AccessAdapter extends BaseAdapter {
    
    private Context context;
    
    private List items;
    
    private LayoutInflater inflater;
    
    /**
     * Starts at 0, so the first entry is highlighted until a caller picks another.
     */
    private long selectedPosition = 0;
    
    public AccessAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }
    
    public void setSelectedPosition(long selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, the same numbers compared with selectedPosition.
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.access_gv_item, parent,
                    false);
            holder = new ViewHolder();
            holder.villageText = (TextView)convertView
            .findViewById(R.id.access_village_txt);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        if (items != null && position >= 0 && items.size() > position) {
            // Reset to visible first because a recycled view may have had the line hidden while it
            // was a left cell.
            holder.line.setVisibility(View.VISIBLE);
            // Cells are styled in rows of five: positions 0, 5, 10 get the left button and no
            // divider, positions 4, 9 or the last entry get the right button, the rest the middle
            // one. With 7 entries, 5 is left and 6 is right because it is last; a single entry
            // gets the left style because the first test wins.
            if (position % 5 == 0) {
                holder.line.setVisibility(View.GONE);
                // The _pre drawables mark the selected cell and the _nor drawables every other
                // cell.
                if (selectedPosition == position) {
                    holder.villageText
                        .setBackgroundResource(R.drawable
                                .access_left_btn_pre);
                } else {
                    holder.villageText
                        .setBackgroundResource(R.drawable
                                .access_left_btn_nor);
                }
            } else if (position % 5 == 4 || position == items.size() - 1) {
                if (selectedPosition == position) {
                    holder.villageText.setBackgroundResource(
                            R.drawable.access_right_btn_pre);
                } else {
                    holder.villageText.setBackgroundResource(
                            R.drawable.access_right_btn_nor);
                }
            } else {
                if (selectedPosition == position) {
                    holder.villageText.setBackgroundResource(
                            R.drawable.access_middle_btn_pre);
                } else {
                    holder.villageText.setBackgroundResource(
                            R.drawable.access_middle_btn_nor);
                }
            }
            // Every item must be an ItemInfo or this cast throws.
            holder.villageText.setText(((ItemInfo)items.get(position)).description);
        }
        return convertView;
    }
}
