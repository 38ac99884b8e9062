/*
 * Feeds an expandable bill list from state owned by BillFragment. fragment.items gives the group
 * keys in display order, and those keys also serve as group titles. fragment.itemsByCycle maps
 * each key to the LocationPoint entries shown as child rows. The adapter keeps no copy of this
 * data, so each callback reads the fragment's fields directly, and changes appear once
 * notifyDataSetChanged runs. Rows are recycled through their tag, which carries the
 * BillGroupHolder or BillItemHolder made when the row was first inflated.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.LocationPoint;

/**
 * 账单适配器
 * 
 */
public final class BillAdapter extends BaseExpandableListAdapter {

    // 展示Fragment
    final BillFragment fragment;
    // 加载器
    private LayoutInflater inflater;

    /**
     * The inflater is taken from the fragment's activity, so the adapter has to be built while the
     * fragment is attached to one.
     */
    public BillAdapter(BillFragment fragment) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
    }

    /**
     * Resolves a child in two steps: the group position becomes a key through items, then the key
     * becomes a list through itemsByCycle. It yields null when the map is missing or holds no list
     * for that key.
     */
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
     * Child ids are plain positions, and hasStableIds reports them as not stable.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BillItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_bill_item, parent, false);
            holder = new BillItemHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillItemHolder) convertView.getTag();
        }
        if (fragment.itemsByCycle != null && fragment.itemsByCycle.size() > groupPosition) {
            LocationPoint locationPoint = fragment.itemsByCycle.get(fragment.items.get(groupPosition)).get(childPosition);
            holder.typeName.setText(locationPoint.title);
            // latitude is shown as the fee with two decimals, so 12.5 becomes "¥12.50"; longitude
            // is shown as the overdue amount the same way.
            holder.fee.setText(String.format("¥%.2f", locationPoint.latitude));
            // Only an overdue amount of exactly 0 hides the second line, and GONE drops its space
            // so the row shrinks to one line.
            if (locationPoint.longitude == 0) {
                holder.lineLayout.setVisibility(View.GONE);
            } else {
                holder.lineLayout.setVisibility(View.VISIBLE);
                holder.overdueFee.setText(String.format("¥%.2f", locationPoint.longitude));
            }
            // The city field is compared against status codes: "PNO" shows the bill_payment text
            // and "POK" shows the bill_already_pay text.
            if (locationPoint.city.equals("PNO")) {
                holder.statusView.setText(R.string.bill_payment);
                holder.statusView.setVisibility(View.VISIBLE);
            } else if (locationPoint.city.equals("POK")) {
                holder.statusView.setText(R.string.bill_already_pay);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                // Any other code hides the status view with INVISIBLE rather than GONE, so it
                // still reserves its space in the row and the other views do not shift.
                holder.statusView.setText("占位置");
                holder.statusView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Uses the same two-step lookup as getChild and reports 0 children when either the map or the
     * key's list is missing.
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
     * A header drawn while collapsed makes the fragment's list view expand that group, so groups
     * open as soon as they appear.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (!isExpanded) {
            fragment.listView.expandGroup(groupPosition);
        }
        BillGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_bill_title, parent, false);
            holder = new BillGroupHolder(fragment, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BillGroupHolder) convertView.getTag();
        }
        if (fragment.items != null && fragment.items.size() > groupPosition) {
            holder.title.setText(this.fragment.items.get(groupPosition));
        }
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
