/*
 * Keeps the detail screen's tab indicator in step with its pager: each page selection first
 * resizes the pager to that page's child, then passes index 0 or 1 to tabIndicator.a, and ignores
 * any other index.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.support.v4.view.ViewPager;

final class DetailPageChangeListener implements ViewPager.OnPageChangeListener {

	final GroupBuyDetailActivity activity;

	DetailPageChangeListener(GroupBuyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		activity.resizePagerToChild(position);
		switch (position) {
		case 0:
			activity.tabIndicator.a(0);
			break;
		case 1:
			activity.tabIndicator.a(1);
			break;
		default:
			break;
		}
	}
}
