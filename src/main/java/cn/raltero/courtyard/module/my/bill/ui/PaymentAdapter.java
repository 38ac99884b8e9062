/*
 * Feeds the payment selection list from PaymentFragment's state the same way BillAdapter feeds
 * bills. fragment.items lists the group keys and titles, fragment.itemsByCycle maps each key to
 * its LocationPoint rows, and views are recycled through holders kept in the row tag. Unlike the
 * bill list, rows whose status code is not "POK" show a selection box whose look follows each
 * item's selected flag. PaymentChildClickListener flips those flags and then calls
 * notifyDataSetChanged on this adapter so the boxes are redrawn.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.LocationPoint;

/**
 * 缴费适配器
 * 
 */
public final class PaymentAdapter extends BaseExpandableListAdapter {

    // 展示Fragment
    final PaymentFragment fragment;
    // 加载器
    private LayoutInflater inflater;

    /**
     * The inflater is taken from the fragment's activity, so the fragment must be attached when
     * the adapter is built.
     */
    public PaymentAdapter(PaymentFragment fragment) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        if (fragment.itemsByCycle == null) {
            return null;
        }
        if (fragment.itemsByCycle.get(fragment.items.get(groupPosition)) == null) {
            return null;
        }
        return fragment.itemsByCycle.get(fragment.items.get(groupPosition)).get(childPosition);
    }

    /**
     * The child id is the item's own index field rather than its position, and hasStableIds
     * reports these ids as stable.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return this.fragment.itemsByCycle.get(this.fragment.items.get(groupPosition)).get(childPosition).index;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PaymentItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_bill_item, parent, false);
            holder = new PaymentItemHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentItemHolder) convertView.getTag();
        }
        if (fragment.itemsByCycle != null && fragment.itemsByCycle.size() > groupPosition) {
            LocationPoint locationPoint = fragment.itemsByCycle.get(fragment.items.get(groupPosition)).get(childPosition);
            holder.typeName.setText(locationPoint.title);
            // Fee and overdue amount come from latitude and longitude, each formatted to two
            // decimals (7 becomes "¥7.00"). An overdue value of exactly 0 hides line2 with GONE.
            holder.fee.setText(String.format("¥%.2f", locationPoint.latitude));
            if (locationPoint.longitude == 0) {
                holder.line2Layout.setVisibility(View.GONE);
            } else {
                holder.line2Layout.setVisibility(View.VISIBLE);
                holder.overdueFee.setText(String.format("¥%.2f", locationPoint.longitude));
            }
            // A "POK" item gets the bill_already_pay text and no background, so no selection box
            // is drawn for it.
            if (locationPoint.city.equals("POK")) {
                holder.statusView.setText(R.string.bill_already_pay);
                holder.statusView.setBackgroundDrawable(null);
            } else {
                // Every other item shows empty text over a background that acts as the box:
                // checkbox_pre_yellow when selected, radiobox_nor when not.
                holder.statusView.setText("");
                if (locationPoint.selected) {
                    holder.statusView.setBackgroundResource(R.drawable.checkbox_pre_yellow);
                } else {
                    holder.statusView.setBackgroundResource(R.drawable.radiobox_nor);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns 0 when the map or the key's list is missing; otherwise it returns that list's size.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        if (fragment.itemsByCycle == null) {
            return 0;
        }
        if (fragment.itemsByCycle.get(fragment.items.get(groupPosition)) == null) {
            return 0;
        }
        return fragment.itemsByCycle.get(fragment.items.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        if (fragment.items == null || fragment.items.size() <= groupPosition) {
            return null;
        }
        return fragment.items.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return fragment.items == null || fragment.items.size() <= 0 ? 0 : fragment.items.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Any header drawn collapsed is expanded at once. PaymentGroupClickListener, when set on the
     * list, also consumes header taps, so groups stay open.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (!isExpanded) {
            fragment.listView.expandGroup(groupPosition);
        }
        PaymentGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_bill_title, parent, false);
            holder = new PaymentGroupHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentGroupHolder) convertView.getTag();
        }
        if (fragment.items != null && fragment.items.size() > groupPosition) {
            holder.title.setText(this.fragment.items.get(groupPosition));
        }
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
