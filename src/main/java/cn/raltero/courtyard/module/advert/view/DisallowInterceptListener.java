/*
 * Each touch on the pager asks its parent not to intercept the gesture, then returns false so the
 * pager still handles the touch itself.
 */
package cn.raltero.courtyard.module.advert.view;

import android.view.MotionEvent;
import android.view.View;

final class DisallowInterceptListener implements View.OnTouchListener
{

	final AdvertLayout layout;

	DisallowInterceptListener(final AdvertLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
