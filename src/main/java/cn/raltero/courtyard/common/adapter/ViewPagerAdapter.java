/*
 * Serves a ViewPager from a caller-supplied list of Fragments, casting each element on request;
 * the page count follows the list size, so the list must not be null.
 */
package cn.raltero.courtyard.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList fragments;

	public ViewPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    return super.getItemPosition(object);
	}

}
