/*
 * Returns true for any group header click, so the expandable list treats the tap as handled and
 * neither collapses nor expands the group.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 缴费分组点击监听器
 * 
 */
final class PaymentGroupClickListener implements ExpandableListView.OnGroupClickListener {

    // 缴费展示Fragment
    final PaymentFragment fragment;

    PaymentGroupClickListener(PaymentFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 屏蔽组的点击效果
        return true;
    }
}
