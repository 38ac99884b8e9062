// Stand-in for the ViewPager indicator library's ScrollIndicatorView: a FixedIndicatorView of natural-width tabs in a
// horizontal scroller.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class ScrollIndicatorView extends HorizontalScrollView {
	final FixedIndicatorView tabs;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new FixedIndicatorView(context, null);
		// The tabs always keep their natural width, while the library's setSplitAuto can stretch
		// them.
		tabs.split = false;
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void a(com.shizhefei.view.indicator.a.a_2 bar) {
		tabs.a(bar);
	}

	public void a(com.shizhefei.view.indicator.b.a_2 transition) {
		tabs.a(transition);
	}
}
