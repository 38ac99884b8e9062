/*
 * An ImageView that clips its drawing to a rectangle with 6dp rounded corners covering the full
 * view bounds.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {

	private float radius;

	private Path clipPath = new Path();

	private RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		// The clip must be set before super.onDraw so the image itself is cut. save and restore
		// limit the clip to this draw pass.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
