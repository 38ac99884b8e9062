/*
 * Shows KeyValue entries as tappable rows, each with a name and a check icon, for picking several
 * entries. Each item's priority is read as the icon's visibility. One shared ItemCheckListener
 * flips that value on tap and updates selectedCount and selectAllView, which is why those fields
 * are package-visible.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.KeyValue;

import java.util.List;

public final class ObjTypeAdapter extends BaseAdapter {

    // ========================= 成员变量定义 =========================== //

    private LayoutInflater inflater = null;

    List items;
    ImageView selectAllView;
    /**
     * Number of checked rows, raised and lowered by ItemCheckListener. Comparing it with
     * items.size() decides the select-all state.
     */
    int selectedCount = 0;

    View.OnClickListener clickListener = new ItemCheckListener(this);

    // =========================== 函数定义 ============================= //

    public ObjTypeAdapter(Context context, List items, ImageView selectAllView) {
        this.items = items;
        this.selectAllView = selectAllView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private final KeyValue getItemAt(int position) {
        return (KeyValue) items.get(position);
    }

    @Override
    public final int getCount() {
        // items must not be null; unlike the grid and history adapters there is no null fallback.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ObjTypeHolder holder;
        // A recycled view without a holder tag is treated like no view, and a fresh row is
        // inflated. The tag is read inside the condition only when convertView is non-null.
        if (convertView == null || (holder = (ObjTypeHolder) convertView.getTag()) == null) {
            convertView = inflater.inflate(R.layout.neighbor_obj_type_item,
                    parent, false);
            holder = new ObjTypeHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.checked);
        }

        // priority holds a visibility constant such as View.VISIBLE or View.GONE, so it is handed
        // straight to setVisibility.
        final KeyValue item = getItemAt(position);

        // 选中显示
        holder.checkIcon.setVisibility(item.priority);
        holder.nameText.setText(item.value);

        // The position is refreshed on every bind, so a recycled row toggles the item it now
        // shows, not the one it first displayed.
        holder.checkIcon.setTag(position);

        // Setting the tag on every bind lets both the reuse check above and ItemCheckListener find
        // the holder, including on freshly inflated rows.
        convertView.setTag(holder);

        convertView.setOnClickListener(clickListener);

        return convertView;
    }
}
