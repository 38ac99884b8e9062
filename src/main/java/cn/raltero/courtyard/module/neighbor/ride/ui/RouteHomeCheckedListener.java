/*
 * Switches the route home page between its two fragments when the radio group's checked tab
 * changes. Each change starts a new fade transaction stored on the page and hides the other
 * fragment. The target fragment is added to the container on first use and shown on later uses;
 * the transaction is then committed and the tab styling updated.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

/**
 * 选择路线主页选项卡改变事件
 * 
 */
final class RouteHomeCheckedListener implements
		RadioGroup.OnCheckedChangeListener {

	final RouteHomePage page;

	RouteHomeCheckedListener(RouteHomePage _page) {
		this.page = _page;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		page.transaction = page.getSupportFragmentManager()
				.beginTransaction();
		page.transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		switch (checkedId) {
		case R.id.select_lbtn:
			if (page.myRouteFragment != null) {
				page.transaction.hide(page.myRouteFragment);
			}
			if (!page.listFragment.isAdded()) {
				page.transaction.add(R.id.container, page.listFragment);
			} else {
				page.transaction.show(page.listFragment);
			}
			page.transaction.commit();
			RouteHomePage.selectLeftTab(page);
			break;
		case R.id.select_rbtn:
			// The right-tab fragment is created lazily on its first selection, so the left case
			// must null-check it before hiding it.
			if (page.myRouteFragment == null) {
				page.myRouteFragment = new MainMyRouteFragment();
			}
			if (!page.myRouteFragment.isAdded()) {
				page.transaction.hide(page.listFragment).add(R.id.container,
						page.myRouteFragment);
			} else {
				page.transaction.hide(page.listFragment).show(
						page.myRouteFragment);
			}
			page.transaction.commit();
			RouteHomePage.selectRightTab(page);
			break;
		}
	}

}
