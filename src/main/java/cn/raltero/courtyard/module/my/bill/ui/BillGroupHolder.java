/*
 * Keeps the title TextView of an inflated my_bill_title header so BillAdapter can rebind a
 * recycled header without calling findViewById again.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 缴费分组持有者
 * 
 */
final class BillGroupHolder {

    // 账单Fragment
    final BillFragment fragment;
    // 账期
    TextView title;

    public BillGroupHolder(BillFragment fragment, View view) {
        super();
        this.fragment = fragment;
        title = (TextView) view.findViewById(R.id.title);
    }
}
