/*
 * Opens OrderDetailActivity for the order whose confirm button was clicked. It passes the
 * AdvertStat found in the button's tag under the extra key order and starts the activity from the
 * owning adapter's context.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.module.preferred.businesscircle.ui.OrderDetailActivity;

final class OrderClickListener implements View.OnClickListener{

	final OrderAdapter adapter;

	OrderClickListener(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context,OrderDetailActivity.class);
		intent.putExtra("order", (AdvertStat)view.getTag());
		adapter.context.startActivity(intent);
	}
	
}
