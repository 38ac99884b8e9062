// Stand-in for the ViewPager indicator library's IndicatorViewPager under the shortened name the code imports
// (for a ScrollIndicatorView; a(adapter) = setAdapter).
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public class j extends IndicatorViewPager {
	public j(ScrollIndicatorView indicator, ViewPager viewPager) {
		super(indicator.tabs, viewPager);
	}

	public void a(IndicatorFragmentPagerAdapter adapter) {
		setAdapter(adapter);
	}
}
