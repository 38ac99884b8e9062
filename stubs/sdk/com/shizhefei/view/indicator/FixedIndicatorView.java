// Stand-in for the ViewPager indicator library's FixedIndicatorView: a row of tabs from a g adapter, the selected one
// marked by the colour bar and the text transition; a tab click selects it and calls the h listener.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FixedIndicatorView extends LinearLayout {
	boolean split = true;
	private com.shizhefei.view.indicator.a.a_2 bar;
	private com.shizhefei.view.indicator.b.a_2 transition;
	private h listener;
	private int current;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void a(com.shizhefei.view.indicator.a.a_2 bar) {
		this.bar = bar;
		invalidate();
	}

	public void a(com.shizhefei.view.indicator.b.a_2 transition) {
		this.transition = transition;
		a(current);
	}

	public void a(h listener) {
		this.listener = listener;
	}

	public void a(g adapter) {
		removeAllViews();
		int count = adapter.a();
		for (int i = 0; i < count; i++) {
			final int position = i;
			View tab = adapter.a(i, null, this);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					a(position);
					if (listener != null) {
						listener.a(position);
					}
				}
			});
			addView(tab, split ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		a(current < count ? current : 0);
	}

	/** Selects a tab (setCurrentItem). */
	public void a(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			if (transition != null && tab instanceof TextView) {
				transition.apply((TextView) tab, i == position);
			}
		}
		// This scrolls the tab's left edge to the start, while the library's ScrollIndicatorView
		// centres the selected tab.
		if (position < getChildCount() && getParent() instanceof HorizontalScrollView) {
			((HorizontalScrollView) getParent()).smoothScrollTo(getChildAt(position).getLeft(), 0);
		}
		invalidate();
	}

	/**
	 * The bar jumps straight to the selected tab, while the library slides it along with the page
	 * scroll offset.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (bar != null && current < getChildCount()) {
			View tab = getChildAt(current);
			int width = bar.width > 0 && bar.width < tab.getWidth() ? bar.width : tab.getWidth();
			int left = tab.getLeft() + (tab.getWidth() - width) / 2;
			canvas.drawRect(left, getHeight() - bar.height, left + width, getHeight(), bar.paint);
		}
	}
}
