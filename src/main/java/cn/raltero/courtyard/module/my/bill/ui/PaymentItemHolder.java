/*
 * Finds the views of one my_bill_item row once for PaymentAdapter, which uses the same layout as
 * the bill list. Here statusView serves as the selection box whose background PaymentAdapter
 * swaps, and line2Layout is hidden when an item's overdue amount is 0.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 缴费条目持有者
 * 
 */
final class PaymentItemHolder {

    // 缴费Fragment
    final PaymentFragment fragment;
    // 缴费类型名称
    TextView typeName;
    // 缴费金额
    TextView fee;
    // 滞纳金金额
    TextView overdueFee;
    // 缴费状态
    TextView statusView;
    // 第一行容器
    LinearLayout line1Layout;
    // 第二行容器
    LinearLayout line2Layout;

    public PaymentItemHolder(PaymentFragment fragment, View view) {
        super();
        this.fragment = fragment;
        typeName = (TextView) view.findViewById(R.id.paymentTypeName);
        fee = (TextView) view.findViewById(R.id.paymentFee);
        overdueFee = (TextView) view.findViewById(R.id.overduePaymentFee);
        statusView = (TextView) view.findViewById(R.id.status);
        line1Layout = (LinearLayout) view.findViewById(R.id.line1);
        line2Layout = (LinearLayout) view.findViewById(R.id.line2);
    }
}
