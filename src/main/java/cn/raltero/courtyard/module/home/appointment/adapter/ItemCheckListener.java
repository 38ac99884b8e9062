/*
 * Toggles the check state of one ObjTypeAdapter row when it is tapped, and keeps the adapter's
 * selectedCount, its select-all icon and TypeSelectPopup.selectMode in step. The row's
 * KeyValue.priority serves as the stored state, holding a View visibility constant that getView
 * later applies to the check icon.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.view.View;

import cn.raltero.courtyard.module.home.appointment.view.TypeSelectPopup;
import cn.raltero.courtyard.module.model.KeyValue;

final class ItemCheckListener implements View.OnClickListener {
    final ObjTypeAdapter adapter;

    ItemCheckListener(ObjTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ObjTypeHolder holder = (ObjTypeHolder) view.getTag();
        // The tapped view is the row itself, whose tag holds the ObjTypeHolder set by getView. The
        // check icon's tag holds the position the row currently shows.
        if (holder.checkIcon.getVisibility() == View.VISIBLE) {
            ((KeyValue) adapter.items.get((Integer) holder.checkIcon.getTag())).priority = View.GONE;
            holder.checkIcon.setVisibility(View.INVISIBLE);
            // Unchecking stores View.GONE in priority. Example: with 3 items all checked, this
            // drops the count to 2, which is below 3, so the select-all icon hides and selectMode
            // becomes 1.
            adapter.selectedCount--;
            // 全选变全不选
            if (adapter.selectedCount < adapter.items.size()) {
                adapter.selectAllView.setVisibility(View.INVISIBLE);
                TypeSelectPopup.selectMode = 1;
            }
        } else {
            ((KeyValue) adapter.items.get((Integer) holder.checkIcon.getTag())).priority = View.VISIBLE;
            holder.checkIcon.setVisibility(View.VISIBLE);
            // Example: with 3 items and 2 checked, checking the third makes the count 3, equal to
            // the list size, so the select-all icon shows and selectMode becomes 2.
            adapter.selectedCount++;
            // 全不选变全选
            if (adapter.selectedCount == adapter.items.size()) {
                adapter.selectAllView.setVisibility(View.VISIBLE);
                TypeSelectPopup.selectMode = 2;
            }
        }
    }
}
