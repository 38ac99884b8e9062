/*
 * Supplies the two-page tab strip of MineRentFragment, reading titles, inflater and imageLoader
 * from that fragment.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raltero.courtyard.R;

import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * “我的”两页：0 我的出租，1 我的预约
 */
final class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	final MineRentFragment fragment;

	TabPagerAdapter(MineRentFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// One page per entry in titles.
		return fragment.titles.length;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		// A new tab view is inflated only when none is offered for reuse; the layout's root must
		// be a TextView.
		if (convertView == null)
			convertView = fragment.inflater.inflate(R.layout.house_tab_item, container, false);
		((TextView) convertView).setText(fragment.titles[position]);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Position 0 gets a UserRentalFragment and any other position a MyResrvationFragment; each
		// call builds a new fragment that shares the same imageLoader.
		if (position == 0)
			return new UserRentalFragment(fragment.imageLoader);
		return new MyResrvationFragment(fragment.imageLoader);
	}
}
