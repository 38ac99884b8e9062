/*
 * Handles a tap on a chooser row: it shows the row's check mark, returns the tapped item to the
 * caller as the "houseInfo" extra with RESULT_OK, and finishes the activity.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;

final class ChooseHouseItemClickListener implements View.OnClickListener {
	ChooseHouseItemClickListener(ChooseHouseAdapter chooseHouseAdapter) {
		adapter = chooseHouseAdapter;
	}

	@Override
	public final void onClick(final View v) {
		((ViewHolder) v.getTag()).checkedView.setVisibility(0);
		final Intent intent = new Intent();
		// The position comes from the name view's tag, which the adapter sets on every bind, and
		// it indexes the adapter's current list.
		intent.putExtra("houseInfo", (Serializable)(adapter.houses.get(((Integer) ((ViewHolder) v.getTag()).nameView.getTag()).intValue())));
		adapter.activity.setResult(Activity.RESULT_OK, intent);
		adapter.activity.finish();
	}

	final ChooseHouseAdapter adapter;
}
