/*
 * Subclasses ListView so that touches also reach the SlideView of the row last pressed. On a press
 * it maps the point to an adapter position, casts that row's item to SlideItem and remembers the
 * item's slideView. It then forwards every event to that view before the normal list handling
 * runs.
 */
package cn.raltero.courtyard.common.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.module.model.SlideItem;

/**
 * 兼容SlideView的ListView
 */
public class ListViewCompat extends ListView {

	private SlideView focusedView; // 当前聚焦的SlideView

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// pointToPosition returns INVALID_POSITION when the press lands outside any row, for
			// example below the last item. In that case focusedView keeps the view of the
			// previously pressed row.
			int position = pointToPosition(x, y);
			Logger.error("ListViewCompat", "postion=" + position);
			if (position != AdapterView.INVALID_POSITION) {
				// The cast requires the adapter to hold SlideItem objects.
				SlideItem newSlideItem = (SlideItem) getItemAtPosition(position);
				if (newSlideItem != null && newSlideItem.slideView != null) {
					focusedView = newSlideItem.slideView;
					Logger.error("ListViewCompat", "FocusedItemView="
							+ focusedView);
				}
			}
			break;

		default:
			break;
		}
		// 交给SlideView进行处理
		if (focusedView != null) {
			// The SlideView receives each event first, and the event then goes to super as usual.
			// The list's own result is what this method returns.
			focusedView.handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
