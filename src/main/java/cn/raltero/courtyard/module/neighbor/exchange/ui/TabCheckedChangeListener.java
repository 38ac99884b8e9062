/*
 * Switches the home page between the list fragment and the my-exchange fragment when a tab radio
 * button is checked. Each change starts a new transaction with fade animations and creates the
 * target fragment if it does not exist yet. It then hides the other fragment and either shows the
 * target, if already added, or adds it to the container. Finally it commits and updates the tab
 * appearance.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

final class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final ExchangeHomePage page;
	
	TabCheckedChangeListener(ExchangeHomePage page) {
		this.page = page;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkId) {
		// A new transaction for every change, since a committed transaction cannot be reused.
		page.transaction = page.getSupportFragmentManager().beginTransaction();
        page.transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        
        switch(checkId) {
        case R.id.select_lbtn:
        	if (page.listFragment == null) {
        		page.listFragment = new ExchangeListFragment();
        	}
        	// Each fragment is added only once; after that, switching just toggles visibility, so
        	// the fragment keeps its views and state.
        	if (page.listFragment.isAdded()) {
        		page.transaction.hide(page.myExchangeFragment).show(page.listFragment);
        	} else {
        		page.transaction.hide(page.myExchangeFragment).add(R.id.container, page.listFragment);
        	}
        	page.transaction.commit();
        	page.selectLeftTab();
        	break;
        case R.id.select_rbtn:
        	if (page.myExchangeFragment == null) {
        		page.myExchangeFragment = new MainMyExchangeFragment();
        	}
        	if (page.myExchangeFragment.isAdded()) {
        		page.transaction.hide(page.listFragment).show(page.myExchangeFragment);
        	} else {
        		page.transaction.hide(page.listFragment).add(R.id.container, page.myExchangeFragment);
        	}
        	page.transaction.commit();
        	page.selectRightTab();
        	break;
        default:
        	break;
        }
	}

}
