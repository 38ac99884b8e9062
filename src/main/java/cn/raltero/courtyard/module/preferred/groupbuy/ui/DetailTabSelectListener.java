/*
 * Its a method moves the activity's tabViewPager to the given index, which in turn makes the pager
 * report the page change to its change listener.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import com.shizhefei.view.indicator.h;

final class DetailTabSelectListener implements h {

	final GroupBuyDetailActivity activity;

	DetailTabSelectListener(GroupBuyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int position) {
		activity.tabViewPager.setCurrentItem(position);
	}
}
