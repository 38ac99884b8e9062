/*
 * Applies a region chosen in the rent filter tab. It renames the tab to the chosen name, stores
 * the value as the fragment's region, requests the listing again with code 20002, and shows a
 * cancellable loading dialog.
 */
package cn.raltero.courtyard.module.home.house.ui;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.expandtab.OnFilterSelectedListener;
import cn.raltero.courtyard.common.view.expandtab.ViewRight;

final class HouseRentFilterListener implements OnFilterSelectedListener {
	HouseRentFilterListener(HouseRentFragment houserentfragment) {
		fragment = houserentfragment;
	}

	@Override
	public final void onFilterSelected(final String name, final String value) {
		HouseRentFragment houserentfragment = fragment;
		ViewRight viewright = fragment.rentTabView;
		HouseRentFragment.updateTabTitle(houserentfragment, name);
		// An empty value clears the region to an empty string, not null, so the request always
		// gets a string.
		if (StringUtils.isEmpty(value))
			fragment.region = "";
		else
			fragment.region = value;
		HouseRentFragment.requestHouses(fragment, 20002);
		fragment.progressDialog = CustomProgressDialog.createDialog(
				fragment.rootView.getContext(), true,
				fragment.getResources().getString(R.string.loading));
		fragment.progressDialog.show();
	}

	final HouseRentFragment fragment;
}
