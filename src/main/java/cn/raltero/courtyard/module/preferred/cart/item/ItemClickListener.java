/*
 * Opens an item's detail screen when its row is clicked, but only while the static editMode is
 * true. The item's count field picks the target: 1 starts ConvenienceDetailActivity with the
 * status as "ID", 2 starts the group-buy detail action with the status as "extra_data", and any
 * other value does nothing.
 */
package cn.raltero.courtyard.module.preferred.cart.item;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.module.model.ChoiceItem;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.ui.ConvenienceDetailActivity;

final class ItemClickListener implements View.OnClickListener {
	final CartGroupView cartView;

	ItemClickListener(CartGroupView cartGroupView) {
		cartView = cartGroupView;
	}

	@Override
	public final void onClick(View v) {
		if (ShoppingCartActivity.editMode) {
			ChoiceItem bean = (ChoiceItem) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("specId", bean.level);
			if (bean.count == 1) {
				intent.putExtra("ID", bean.status);
				intent.setClass(cartView.context, ConvenienceDetailActivity.class);
				cartView.context.startActivity(intent);
			} else if (bean.count == 2) {
				intent.putExtra("extra_data", bean.status);
				intent.setAction("cn.raltero.courtyard.action.GROUPBUY_DETAIL");
				cartView.context.startActivity(intent);
			}
		}
	}
}
