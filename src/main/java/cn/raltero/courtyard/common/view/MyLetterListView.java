/*
 * A vertical index bar that draws 27 labels (A to Z and #), each in an equal slot of the view's
 * height. While a finger is down or moving, the slot under it is highlighted and passed to the
 * listener's onFailure when it changes. Lifting or cancelling clears the highlight, removes the
 * dark background and calls onComplete.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.raltero.courtyard.R;

/**
 * 联系人右侧的字母索引条。按住字母时回调onFailure(字母)，松开时回调onComplete()
 */
public class MyLetterListView extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ShareCallback onLetterChangedListener;

	/**
	 * Index of the highlighted label, or -1 when none is pressed.
	 */
	private int choose = -1;

	private boolean showBackground = false;

	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnLetterChangedListener(ShareCallback listener) {
		this.onLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(0x40000000);
		}
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / letters.length;
		// The text takes 80% of a slot, up to 14sp. For example, a height of 540px gives slots of
		// 20px and 16px text when 14sp is larger than that.
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setColor(getResources().getColor(i == choose ? R.color.green : R.color.gray));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline is half a text size below the slot's centre, which roughly centres each
			// label vertically.
			float y = singleHeight * i + singleHeight / 2 + textSize / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slot. For example, y = 270 on a 540px view gives 270 / 540 × 27 = 13.5,
		// truncated to 13, which is "N".
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBackground = true;
			// The range check ignores touches dragged below the view. The change check sends the
			// callback only once per new label, not on every move.
			if (index != choose && index >= 0 && index < letters.length) {
				choose = index;
				if (onLetterChangedListener != null) {
					onLetterChangedListener.onFailure(letters[index]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			choose = -1;
			if (onLetterChangedListener != null) {
				onLetterChangedListener.onComplete();
			}
			invalidate();
			break;
		}
		// Always returns true to consume the event, which keeps the move and up events coming to
		// this view.
		return true;
	}
}
