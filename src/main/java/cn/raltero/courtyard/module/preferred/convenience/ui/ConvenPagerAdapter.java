/*
 * Builds the category tabs and their list pages from state owned by ConvenMainActivity. classList
 * gives the count, each tab's label and each page's category code, and the activity's inflater and
 * image loader are reused. getCount reads classList on every call, so the list must be filled
 * before the indicator asks for it.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.CodeName;

import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * One tab and one product list per category of the activity's classList ("全部" first, code 0).
 */
final class ConvenPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	final ConvenMainActivity activity;

	ConvenPagerAdapter(ConvenMainActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.classList.size();
	}

	@Override
	public final View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			// Reuses a recycled tab view when one is given. The tab_top root must be a TextView
			// for the cast below.
			convertView = activity.inflater.inflate(R.layout.tab_top, container, false);
		}
		((TextView) convertView).setText(((CodeName) activity.classList.get(position)).getName());
		return convertView;
	}

	@Override
	public final Fragment getFragmentForPage(int position) {
		ConvenListFragment fragment = new ConvenListFragment();
		Bundle bundle = new Bundle();
		// The list fragment receives the category code under "type", and every page shares the
		// activity's image loader.
		bundle.putInt("type", ((CodeName) activity.classList.get(position)).getCode());
		fragment.setArguments(bundle);
		fragment.setImageLoader(activity.imageLoader);
		return fragment;
	}
}
