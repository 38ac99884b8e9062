/*
 * Turns taps on the four tab labels into pager page changes.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.raltero.courtyard.R;

final class MyOrdersTabClickListener implements View.OnClickListener {
	
	final MyOrdersActivity activity;

	MyOrdersTabClickListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// text_1 to text_4 map to pages 0 to 3, the same order MyOrdersHandler uses for fragments;
		// other view ids are ignored.
		switch (v.getId()) {
		case R.id.text_1: // 全部订单
			activity.pager.setCurrentItem(0);
			break;
		
		case R.id.text_2: // 待支付
			activity.pager.setCurrentItem(1);
			break;
			
		case R.id.text_3: // 待发货
			activity.pager.setCurrentItem(2);
			break;
			
		case R.id.text_4: // 待收货
			activity.pager.setCurrentItem(3);
			break;
		}
	}

}
