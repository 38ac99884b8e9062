/*
 * A drawn on/off switch: a rounded track, green when on and gray when off, with a white thumb. A
 * touch that moves more than a quarter of the height sideways becomes a drag; on release, the side
 * the thumb ends on decides the state. A touch without a drag flips the state. The callback fires
 * with the stored tag only when a touch actually changes the state.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.raltero.courtyard.R;

/**
 * 开关按钮：点击或滑动切换，切换后以设置的标签回调FlagCallback.onToggle
 */
public class SlipButton extends View {

	private boolean checked = false;

	private String toggleTag;

	private FlagCallback toggleCallback;

	/**
	 * True while a drag is in progress. It switches onDraw from the stored state to the finger's
	 * position.
	 */
	private boolean sliding = false;

	private float downX;

	/**
	 * Thumb centre x during a drag, set to the current side on touch down.
	 */
	private float thumbX;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Changes the state without calling the toggle callback.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public final void setToggleCallback(String tag, FlagCallback callback) {
		this.toggleTag = tag;
		this.toggleCallback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30dp unless the parent's spec limits it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float radius = height / 2f;
		// The thumb is 2dp smaller than half the height, which leaves a border of track around it.
		float thumbRadius = radius - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		float center;
		if (sliding) {
			// Clamped so that a finger dragged past the ends keeps the thumb inside the track.
			center = Math.max(radius, Math.min(width - radius, thumbX));
		} else {
			center = checked ? width - radius : radius;
		}
		// During a drag, the colour follows the side of the middle the thumb is on.
		boolean on = sliding ? center >= width / 2f : checked;

		paint.setColor(getResources().getColor(on ? R.color.green : R.color.gray));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawCircle(center, radius, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			thumbX = checked ? getWidth() - getHeight() / 2f : getHeight() / 2f;
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, on a 90px-high switch, the finger must move more than 22.5px before
			// dragging starts.
			if (Math.abs(event.getX() - downX) > getHeight() / 4f) {
				sliding = true;
			}
			if (sliding) {
				thumbX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 滑动时看松手位置，否则点击即切换
			boolean newState = sliding ? thumbX >= getWidth() / 2f : !checked;
			sliding = false;
			if (newState != checked) {
				checked = newState;
				if (toggleCallback != null) {
					toggleCallback.onToggle(toggleTag, checked);
				}
			}
			invalidate();
			break;
		// A cancelled touch never toggles; it only drops any drag and redraws at the stored state.
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			invalidate();
			break;
		}
		return true;
	}
}
