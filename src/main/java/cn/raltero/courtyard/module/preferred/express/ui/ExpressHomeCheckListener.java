/*
 * Switches the home page's container between the receive and send list fragments when a radio
 * button is checked. Each check builds a fresh fade transaction in the page's fragmentTransaction
 * field. It hides the other fragment, then shows the chosen one if it is already added or adds it
 * otherwise. It then commits and updates the tab look. The send fragment is created on first
 * selection; the receive fragment must already exist.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

final class ExpressHomeCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

	final ExpressHomePage page;
	
	ExpressHomeCheckListener(ExpressHomePage expresshomepage) {
		super();
		page = expresshomepage;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radiogroup, int checkId) {
		// A fragment transaction can only be committed once, so a new one is begun for every
		// check.
		page.fragmentTransaction = page.getSupportFragmentManager().beginTransaction();
		page.fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		switch (checkId) {
		case R.id.select_lbtn: 
			if (page.sendFragment != null) {
				page.fragmentTransaction.hide(page.sendFragment);
			}
			if (page.receiveFragment.isAdded()) {
				page.fragmentTransaction.show(page.receiveFragment);
			} else {
				page.fragmentTransaction.add(R.id.container, page.receiveFragment);
			}
			page.fragmentTransaction.commit();
			page.showReceiveTabSelected();
			break;
		case R.id.select_rbtn:
			// sendFragment stays null until the right tab is first chosen, which is also why the
			// left branch checks it before hiding.
			if (page.sendFragment == null) {
				page.sendFragment = new ExpressSendListFragment();
			}
			if (page.sendFragment.isAdded()) {
				page.fragmentTransaction.hide(page.receiveFragment).show(page.sendFragment);
			} else {
				page.fragmentTransaction.hide(page.receiveFragment).add(R.id.container, page.sendFragment);
			}
			page.fragmentTransaction.commit();
			page.showSendTabSelected();
			break;
		}
	}

}
