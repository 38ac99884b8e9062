/*
 * Shrinks the text size one pixel at a time until the text fits the view's inner width. The size
 * is rechecked when the text changes and when the width changes. It never goes below 8sp and never
 * above the size the view had when it was built.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字超出宽度时自动缩小字号的TextView
 */
public class AutoZoomTextView extends TextView {

	private Paint testPaint;

	private float maxTextSize;

	private float minTextSize;

	public AutoZoomTextView(Context context) {
		super(context);
		initialise();
	}

	public AutoZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		testPaint = new Paint();
		testPaint.set(getPaint());
		// Upper limit, taken from the text size in effect at construction, such as a size set in
		// XML.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
	}

	/**
	 * Each pass starts again from maxTextSize, so the text can also grow back after being shrunk.
	 * For example, with maxTextSize 40px and text that fits only at 36px, the loop steps through
	 * 39, 38 and 37 and stops at 36.
	 */
	private void refitText(String text, int textWidth) {
		if (testPaint == null || textWidth <= 0) {
			return;
		}
		int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
		float trySize = maxTextSize;
		testPaint.set(getPaint());
		testPaint.setTextSize(trySize);
		while (trySize > minTextSize && testPaint.measureText(text) > availableWidth) {
			trySize -= 1;
			testPaint.setTextSize(trySize);
		}
		// Applying the size in pixels also changes getPaint, which is why testPaint is copied from
		// it again on each pass.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before the first layout, so refitText returns early then, and
		// onSizeChanged does the fitting once a width exists.
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
