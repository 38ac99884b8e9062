/*
 * Runs the cart activity's UI work on its message queue, which CartGroupView,
 * DeleteConfirmListener and the activity itself feed with integer codes. After a successful
 * delete, it removes every selected item from each group, drops groups left empty, rebuilds the
 * flat item list and adapter, and closes the progress dialog.
 */
package cn.raltero.courtyard.module.preferred.cart.ui;

import android.os.Handler;
import android.os.Message;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ChoiceItem;

import java.util.ArrayList;
import java.util.Iterator;

final class CartHandler extends Handler {
	final ShoppingCartActivity activity;

	CartHandler(ShoppingCartActivity shoppingCartActivity) {
		activity = shoppingCartActivity;
	}

	// 0: refresh the summary, 1: drop the deleted items, 2: show progress, 3: hide progress
	@Override
	public final void handleMessage(Message msg) {
		ArrayList items;
		switch (msg.what) {
			case 3:
				// Assumes an earlier message 2 or the activity has already created progressDialog.
				activity.progressDialog.dismiss();
				break;
			case 2:
				activity.progressDialog = CustomProgressDialog.createDialog(activity, true, activity.getResources().getString(R.string.creating));
				activity.progressDialog.show();
				break;
			case 1:
				// Uses iterator.remove on both levels so items and empty groups can be dropped
				// while looping.
				Iterator itemsIterator = activity.groups.iterator();
				while (itemsIterator.hasNext()) {
					items = (ArrayList) itemsIterator.next();
					Iterator iterator = items.iterator();

					while (iterator.hasNext()) {
						if (((ChoiceItem) iterator.next()).selected) {
							iterator.remove();
						}
					}
					if (items.size() == 0) {
						itemsIterator.remove();
					}
				}
				activity.refreshItems();
				activity.progressDialog.dismiss();
				break;
			case 0:
				activity.updateSummary();
		}

	}
}
