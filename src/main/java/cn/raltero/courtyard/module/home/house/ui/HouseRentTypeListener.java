/*
 * Applies a room type chosen in the room tab. It renames the tab, stores the value as the
 * fragment's room filter, requests the listing again with code 20002, and shows a cancellable
 * loading dialog.
 */
package cn.raltero.courtyard.module.home.house.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.expandtab.OnPriceSelectedListener;
import cn.raltero.courtyard.common.view.expandtab.ViewRight;

final class HouseRentTypeListener implements OnPriceSelectedListener {
	HouseRentTypeListener(HouseRentFragment houserentfragment) {
		fragment = houserentfragment;
	}

	@Override
	public final void onPriceSelected(final String value, final String name) {
		HouseRentFragment houserentfragment = fragment;
		ViewRight viewright = fragment.roomTabView;
		HouseRentFragment.updateTabTitle(houserentfragment, name);
		// Unlike the region and price listeners, this stores the value as it comes, with no empty
		// check.
		fragment.room = value;
		HouseRentFragment.requestHouses(fragment, 20002);
		fragment.progressDialog = CustomProgressDialog.createDialog(
				fragment.rootView.getContext(), true,
				fragment.getResources().getString(R.string.loading));
		fragment.progressDialog.show();
	}

	final HouseRentFragment fragment;
}
