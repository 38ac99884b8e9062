/*
 * Keeps the title TextView of an inflated my_bill_title header so PaymentAdapter can rebind a
 * recycled header without another findViewById.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 缴费分组持有者
 * 
 */
final class PaymentGroupHolder {

    // 缴费展示Fragment
    final PaymentFragment fragment;
    // 账期
    TextView title;

    public PaymentGroupHolder(PaymentFragment fragment, View view) {
        super();
        this.fragment = fragment;
        title = (TextView) view.findViewById(R.id.title);
    }
}
