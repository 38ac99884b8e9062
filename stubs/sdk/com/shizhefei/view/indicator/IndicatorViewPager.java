// Stand-in for the ViewPager indicator library's IndicatorViewPager: joins the tab row and a ViewPager; its adapter
// gives the tab views and the page fragments.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
	final FixedIndicatorView indicator;
	final ViewPager viewPager;

	public IndicatorViewPager(FixedIndicatorView indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.a(new h() {
			@Override
			public void a(int position) {
				IndicatorViewPager.this.viewPager.setCurrentItem(position, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IndicatorViewPager.this.indicator.a(position);
			}
		});
	}

	public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.pagerAdapter);
		indicator.a(new g() {
			@Override
			public int a() {
				return adapter.getCount();
			}

			@Override
			public View a(int position, View convertView, ViewGroup container) {
				return adapter.getViewForTab(position, convertView, container);
			}
		});
		indicator.a(viewPager.getCurrentItem());
	}

	/**
	 * Unlike the library's adapter, this one has no notifyDataSetChanged, so the tab row is built
	 * only when setAdapter runs.
	 */
	public static abstract class IndicatorFragmentPagerAdapter {
		final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
