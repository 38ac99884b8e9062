/*
 * Finds the views of one my_bill_item row once, when BillAdapter first inflates it, and keeps them
 * for reuse when the row is recycled. The ids paymentTypeName, paymentFee, overduePaymentFee,
 * status and line2 must exist in that layout; otherwise the matching field stays null and filling
 * the row fails.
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
final class BillItemHolder {

    // 账单Fragment
    final BillFragment fragment;
    // 缴费类型名称
    TextView typeName;
    // 缴费金额
    TextView fee;
    // 滞纳金金额
    TextView overdueFee;
    // 缴费状态
    TextView statusView;
    // 第二行容器，用于控制滞纳金的显示与隐藏
    LinearLayout lineLayout;

    public BillItemHolder(BillFragment fragment, View view) {
        super();
        this.fragment = fragment;
        typeName = (TextView) view.findViewById(R.id.paymentTypeName);
        fee = (TextView) view.findViewById(R.id.paymentFee);
        overdueFee = (TextView) view.findViewById(R.id.overduePaymentFee);
        statusView = (TextView) view.findViewById(R.id.status);
        lineLayout = (LinearLayout) view.findViewById(R.id.line2);
    }
}
