/*
 * Opens AddHouseActivity when the bound view is clicked, using the held HouseListActivity as the
 * launching context.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.view.View;

final class AddHouseClickListener implements View.OnClickListener {

	final HouseListActivity activity;

	AddHouseClickListener(HouseListActivity accountActivity) {
		this.activity = accountActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent=new Intent(activity,AddHouseActivity.class);
		activity.startActivity(intent);
	}

}
