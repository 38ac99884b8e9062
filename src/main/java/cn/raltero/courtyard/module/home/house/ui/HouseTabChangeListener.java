/*
 * Switches the house home page between the listings fragment and the user's own rental fragment
 * when the radio tab changes. Each change opens a new fade-animated transaction, hides the other
 * fragment, shows or adds the chosen one, commits, and asks the page to highlight the matching
 * tab.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

final class HouseTabChangeListener implements
		android.widget.RadioGroup.OnCheckedChangeListener {

	HouseTabChangeListener(HouseHomePage househomepage) {
		page = househomepage;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup radiogroup,
			final int checkedId) {
		// A new transaction is started on each change because a committed transaction cannot be
		// used again.
		page.transaction = page.getSupportFragmentManager().beginTransaction();
		page.transaction.setCustomAnimations(
				android.R.anim.fade_in, android.R.anim.fade_out);
		switch (checkedId) {
		case R.id.select_lbtn:
			// The mine fragment is created only when its tab is first chosen, so it can still be
			// null when the listings tab is selected.
			if (page.mineFragment != null)
				page.transaction.hide(page.mineFragment);
			if (page.rentFragment.isAdded())
				page.transaction.show(page.rentFragment);
			else
				page.transaction.add(R.id.container, page.rentFragment);
			page.transaction.commit();
			HouseHomePage.highlightListingsTab(page);
			return;
		case R.id.select_rbtn:
			// Created on first selection and kept on the page, so later switches show the same
			// instance.
			if (page.mineFragment == null)
				page.mineFragment = new MineRentFragment();
			if (page.mineFragment.isAdded())
				page.transaction.hide(page.rentFragment).show(page.mineFragment);
			else
				page.transaction.hide(page.rentFragment).add(R.id.container,
						page.mineFragment);
			// Collapses any open filter tabs on the listings fragment as it is hidden.
			page.rentFragment.collapseTabs();
			page.transaction.commit();
			HouseHomePage.highlightMyRentTab(page);
			break;
		}
		return;
	}

	final HouseHomePage page;
}
