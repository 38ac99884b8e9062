/*
 * Handles a tap on a payment row by toggling selected flags in the tapped item's list, passing the
 * item to the fragment's total methods, and redrawing through the fragment's adapter. The entry
 * with index 0 acts as the head of its list: selecting or clearing it applies to the whole list,
 * and it is selected alongside the others only once all of them are.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.ExpandableListView;

import cn.raltero.courtyard.module.model.LocationPoint;

import java.util.ArrayList;

/**
 * 点击缴费项的监听器
 * 
 */
final class PaymentChildClickListener implements ExpandableListView.OnChildClickListener {

    // 缴费展示Fragment
    final PaymentFragment fragment;

    PaymentChildClickListener(PaymentFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The sibling list is fetched under the item's address rather than the group key, so the
        // toggles below act on whatever list is stored under that address.
        LocationPoint locationPoint = this.fragment.itemsByCycle.get(this.fragment.items.get(groupPosition)).get(childPosition);
        // 获取所有相同账期的数据
        ArrayList<LocationPoint> items = this.fragment.itemsByCycle.get(locationPoint.address);
        if (items == null || items.size() <= 0) {
            return false;
        }
        if (locationPoint.selected) { // 进行反选
            if (locationPoint.index == 0) {
                for (LocationPoint item : items) {
                    item.selected = false;
                }
            } else { // 子条目
                locationPoint.selected = false;
                // Clearing any child also clears the head, since the head is selected only while
                // the whole list is.
                items.get(0).selected = false;
            }
            this.fragment.removeFromTotal(locationPoint);
        } else { // 进行选中
            if (locationPoint.index == 0) { // 选择了本账期的头，则全部选中，并进行金额相关的处理
                for (LocationPoint item : items) {
                    if (item.selected) { // 已选中的条目先从总额中减去
                        // For example, an already-selected child with latitude 30 and longitude 5
                        // lowers total by 35 here, before addToTotal receives the head.
                        this.fragment.total = this.fragment.total - (item.latitude + item.longitude);
                    }
                    item.selected = true;
                }
            } else { // 选中的是子条目
                // length starts at the number of non-head entries, and the clicked child is
                // flagged before the loop so it is counted. With a head and three children, length
                // starts at 3 and reaches 0 only when all three are selected, which then selects
                // the head.
                int length = items.size() - 1;
                locationPoint.selected = true;
                for (LocationPoint item : items) {
                    if (item.selected) {
                        length = length - 1;
                        if (length == 0) { // 子条目全部选中时，同时选中本账期的头
                            items.get(0).selected = true;
                        }
                    }
                }
            }
            this.fragment.addToTotal(locationPoint);
        }
        this.fragment.adapter.notifyDataSetChanged();
        return false;
    }

}
