/*
 * A list row whose content can be dragged left by up to the holder width to reveal the area behind
 * it, based on events passed in through handleTouchEvent. Mostly vertical moves are ignored. On
 * release, the row settles fully open or closed through a Scroller that computeScroll advances on
 * each frame. Listeners get a start-scroll status on touch down and the target status on release.
 * reset, close and collapse all just call shrink.
 */
package cn.raltero.courtyard.common.view.slide;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.raltero.courtyard.R;

/**
 * 可左滑露出右侧操作区(holder)的列表行。触摸事件由ListViewCompat转交handleTouchEvent
 */
public class SlideView extends LinearLayout {

	/** 已收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已展开 */
	public static final int SLIDE_STATUS_ON = 2;

	/**
	 * A move counts as horizontal only when its x change is at least twice its y change.
	 */
	private static final int TAN = 2;

	private FrameLayout viewContent;

	private Scroller scroller;

	private OnSlideListener onSlideListener;

	/**
	 * 100 here is in dp and becomes pixels in initView; for example, at density 2 it is 200px.
	 */
	private int holderWidth = 100;

	private int lastX = 0;

	private int lastY = 0;

	public SlideView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		scroller = new Scroller(getContext());
		setOrientation(HORIZONTAL);
		View.inflate(getContext(), R.layout.slide_view_merge, this);
		viewContent = (FrameLayout) findViewById(R.id.view_content);
		holderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, holderWidth,
				getResources().getDisplayMetrics()));
	}

	public final void setContentView(View view) {
		viewContent.addView(view);
	}

	public final void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	/**
	 * 收起操作区
	 */
	public final void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	public final void reset() {
		shrink();
	}

	public final void close() {
		shrink();
	}

	public final void collapse() {
		shrink();
	}

	public final void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running settle, so the finger takes over from the current position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			if (onSlideListener != null) {
				onSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			// 纵向滑动交给列表
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			// Dragging left (negative deltaX) increases scrollX and shows more of the holder; the
			// result is clamped to 0..holderWidth.
			int newScrollX = scrollX - deltaX;
			if (deltaX != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > holderWidth) {
					newScrollX = holderWidth;
				}
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int targetScrollX = 0;
			// Opens only when dragged past three quarters of the holder; for example, with a 200px
			// holder, scrollX must exceed 150.
			if (scrollX - holderWidth * 0.75 > 0) {
				targetScrollX = holderWidth;
			}
			smoothScrollTo(targetScrollX, 0);
			if (onSlideListener != null) {
				// The status is reported at release, before the settle animation finishes.
				onSlideListener.onSlide(this, targetScrollX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			}
			break;
		default:
			break;
		}

		// Updated for every event, including skipped vertical moves, so each delta is measured
		// from the previous event.
		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3ms per pixel; for example, closing from 150px takes 450ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing. It keeps redrawing until the scroller reports that it has
		// finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
