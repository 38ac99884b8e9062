/*
 * Turns a tap on an order row into navigation to a detail screen. When the owning list's viewType
 * is anything other than 5, it opens the order detail. Otherwise it reads the tapped item from the
 * view's tag and picks a target screen by the item's kind.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.module.model.AdvertItem;
import cn.raltero.courtyard.module.my.orders.ui.OrdersDetailActivity;
import cn.raltero.courtyard.module.preferred.convenience.ui.ConvenienceDetailActivity;

final class OrderItemClickListener implements android.view.View.OnClickListener {
	final OrderListView owner;

	OrderItemClickListener(OrderListView orderlistview) {
		owner = orderlistview;
	}

	@Override
	public final void onClick(View view) {
		// In this branch the clicked view is not consulted: the order id always comes from entry 0
		// of owner.orders.
		if (owner.viewType != 5) {
			Intent intent = new Intent();
			intent.setClass(owner.context, OrdersDetailActivity.class);
			intent.putExtra("orderID", ((AdvertItem) owner.orders.get(0)).orderId);
			owner.context.startActivity(intent);
			return;
		}
		// The tag must hold an AdvertItem, or the cast fails.
		AdvertItem avertitem = (AdvertItem) view.getTag();
		Intent intent2 = new Intent();
		intent2.putExtra("specId", avertitem.specId);
		if (avertitem.kind == 1) {
			intent2.putExtra("ID", avertitem.id);
			intent2.setClass(owner.context, ConvenienceDetailActivity.class);
			owner.context.startActivity(intent2);
			return;
		}
		// Kind 2 starts an implicit intent resolved by its action string rather than a class. Any
		// kind other than 1 or 2 starts nothing.
		if (avertitem.kind == 2) {
			intent2.putExtra("extra_data", avertitem.id);
			intent2.setAction("cn.raltero.courtyard.action.GROUPBUY_DETAIL");
			owner.context.startActivity(intent2);
			return;
		} else {
			return;
		}
	}
}
