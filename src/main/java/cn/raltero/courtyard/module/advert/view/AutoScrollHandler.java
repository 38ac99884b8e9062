/*
 * Advances an AdvertLayout's pager by one page per message, wrapping from last to first: with 3
 * pages, position 2 goes to (2 + 1) % 3 = 0. It does nothing once the layout is collected or while
 * there are no pages.
 */
package cn.raltero.courtyard.module.advert.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AutoScrollHandler extends Handler
{

	private WeakReference layoutRef;

	AutoScrollHandler(final AdvertLayout layout)
	{
		this.layoutRef = new WeakReference(layout);
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		AdvertLayout advertLayout = (AdvertLayout) this.layoutRef.get();
		if (advertLayout != null)
		{
			int itemCount = advertLayout.adapter.getCount();
			if (advertLayout.currentPosition < itemCount)
			{
				int nextPosition = (advertLayout.currentPosition + 1)
						% itemCount;
				advertLayout.pager.setCurrentItem(nextPosition);
			}
		}
	}
}
