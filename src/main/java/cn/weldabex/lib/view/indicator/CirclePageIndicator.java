/*
 * Draws one dot per page of a bound ViewPager, filling the current page's dot. It takes the
 * pager's page-change listener slot and forwards every event to an optional second listener. The
 * page count is read from the adapter on each measure and draw, so with no pager or adapter
 * nothing is drawn. Dot size and spacing scale with screen density.
 */
package cn.weldabex.lib.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 6 * density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x88ffffff);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xffffffff);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Binding replaces any listener the pager already had; code that wants page events must
		// register through setOnPageChangeListener here instead.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// A new layout is requested because the measured width depends on the page count.
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Example: 3 pages at density 2 give radius 6 and gap 12, so the row is 3 * 12 + 2 * 12 =
		// 60 px wide, centred in the width left after padding.
		float total = count * 2 * radius + (count - 1) * gap;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Each dot's centre sits one diameter plus one gap to the right of the previous one.
			float cx = left + radius + i * (2 * radius + gap);
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Uses the same row width as onDraw. Math.max keeps the gap term at zero when there are no
		// pages, and the +1 makes up for truncation to int.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * gap + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a page selection moves the filled dot; scroll offsets are just passed on.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
