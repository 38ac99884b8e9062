/*
 * Attaches the layout's current adapter to its pager on the handler's thread, wires the indicator,
 * restarts auto-scroll and shows the pager in place of the placeholder; old page views are removed
 * first.
 */
package cn.raltero.courtyard.module.advert.view;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{

	final AdvertLayout layout;

	RefreshHandler(final AdvertLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		this.layout.pager.removeAllViews();
		this.layout.pager.setAdapter(this.layout.adapter);
		// setAdapter shows its first page without onPageSelected: the position follows it
		this.layout.currentPosition = this.layout.pager.getCurrentItem();
		this.layout.indicator.setViewPager(this.layout.pager);
		this.layout.scheduleAutoScroll();
		// 0 is View.VISIBLE and 8 is View.GONE.
		this.layout.pager.setVisibility(0);
		this.layout.defaultImage.setVisibility(8);
		this.layout.adapter.notifyDataSetChanged();
	}
}
