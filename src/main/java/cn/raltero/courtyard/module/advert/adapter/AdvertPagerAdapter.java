/*
 * Pages a list of ready-made views through a ViewPager: instantiateItem adds the view at the
 * requested position to the container and returns it as the page key, isViewFromObject matches
 * keys by identity, and destroyItem removes that same view. A null or empty list gives zero pages.
 */
package cn.raltero.courtyard.module.advert.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class AdvertPagerAdapter extends PagerAdapter
{

	private List items;

	public final void setItems(final List items)
	{
		this.items = items;
	}

	@Override
	public void destroyItem(final View container, final int position,
			final Object object)
	{
		if (this.items != null && this.items.size() > 0)
		{
			((ViewPager) container).removeView(((View) this.items.get(position)));
		}
	}

	@Override
	public int getCount()
	{
		return this.items != null && this.items.size() > 0 ? this.items.size()
				: 0;
	}

	@Override
	public int getItemPosition(final Object object)
	{
		// Marking every page as changed makes notifyDataSetChanged rebuild all pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(final View container, final int position)
	{
		if (this.items != null && this.items.size() > 0)
		{
			((ViewPager) container).addView(((View) this.items.get(position)));
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		return view == object;
	}
}
