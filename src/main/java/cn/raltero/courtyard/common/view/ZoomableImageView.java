package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.courtyard.common.view.b.Tagged;

/**
 * Zoomable view for an {@link Bitmap}.
 * 
 * support fit to view at initial; limit the bitmap to the boundary after scroll
 * the bitmap; animate scale the image on double-tap; fling a view with it's
 * content; zoom the image view with the focus on the center.
 */
public class ZoomableImageView extends ImageView {

	/**
	 * the matrix to transform {@link #bitmap} into a zoomable state in the
	 * {@link View}.
	 */
	private Matrix baseMatrix = new Matrix();
	/**
	 * record the supplementary zoom scale and translation.
	 */
	private Matrix supplementMatrix = new Matrix();
	private GestureDetector gestureDetector;
	/**
	 * Reused by combineMatrix on every call, so a caller must read it right away and not keep it.
	 */
	private Matrix combinedMatrix = new Matrix();
	private Bitmap bitmap;
	private Paint paint;
	private Matrix displayMatrix = new Matrix();
	private float[] matrixValues = new float[9];
	private float maxScale;

	/**
	 * Set in onLayout and -1 before the first layout. getMinScale and getMaxScale read it.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;

	/**
	 * Holds the latest setBitmap call made while the view had no width. A later call replaces it,
	 * and onLayout runs it once.
	 */
	private Runnable pendingBitmapAction = null;

	ScaleGestureDetector scaleDetector;
	Runnable flingRunnable = null;
	Tagged tapListener;
	private Runnable invalidateRunnable = null;
	private double lastDrawTime = 0;

	public ZoomableImageView(Context context) {
		super(context);
		initialize(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
		this.invalidateRunnable = new InvalidateRunnable(this);

		this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		this.gestureDetector = new GestureDetector(context, new GestureListener(this, (byte) 0));
	}

	/**
	 * scale the input bitmap to the view and keep its center point. if the
	 * bitmap's size is smaller than the view's, keep its size and keep its
	 * center point.
	 * 
	 */
	private void fitBitmapToView(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		matrix.reset();

		// The fit never enlarges, because each axis is capped at 1 and the smaller one wins. A
		// 2160x1080 bitmap in a 1080x1920 view gets 0.5, is drawn at 1080x540 and moves down by
		// (1920-540)/2 = 690.
		float scale = Math.min(viewWidth / bitmap.getWidth(), 1.0f);
		float scaleY = Math.min(viewHeight / bitmap.getHeight(), 1.0f);
		if (scale > scaleY) {
			scale = scaleY;
		}
		matrix.setScale(scale, scale);

		float xTranslation = viewWidth - bitmap.getWidth() * scale;
		float yTranslation = viewHeight - bitmap.getHeight() * scale;
		matrix.postTranslate(xTranslation / 2.0f, yTranslation / 2.0f);
	}

	private void setDisplayMatrix(Matrix m) {
		// An identity matrix is treated like null, so both forms compare alike. The matrix is
		// replaced and redrawn only when it changes, and set(null) resets it to identity.
		if ((m != null) && m.isIdentity()) {
			m = null;
		}

		if (((m == null) && (!displayMatrix.isIdentity())) || ((m != null) && !displayMatrix.equals(m))) {
			displayMatrix.set(m);
			invalidate();
		}
	}

	/**
	 * Cubic ease-out: the part of {@code distance} covered after {@code time}
	 * of {@code duration}.
	 */
	static float easeOutCubic(float time, float distance, float duration) {
		// t runs from -1 at time 0 to 0 at duration, which gives 0 and then the full distance.
		// Halfway through, 0.875 of it is covered.
		float t = time / duration - 1.0f;
		return (t * (t * t) + 1.0f) * distance + 0.0f;
	}

	private Matrix combineMatrix() {
		combinedMatrix.set(baseMatrix);
		combinedMatrix.postConcat(supplementMatrix);
		return combinedMatrix;
	}

	/**
	 * keep the transformed bitmap centered where it is smaller than the view
	 * and against the view's edges where it is larger.
	 */
	protected final void clampToBounds() {
		if (bitmap == null) {
			return;
		}

		Matrix displayMatrix = combineMatrix();

		// Only scale and translate are ever applied, so these corners map to the top-left and
		// bottom-right in view coordinates.
		float[] localRect = { 0, 0 };
		float[] rectMatrix = { bitmap.getWidth(), bitmap.getHeight() };
		// Get the position of the first point and convert it to view
		// coordinate.
		displayMatrix.mapPoints(localRect);
		// Get the last point and convert it
		displayMatrix.mapPoints(rectMatrix);

		float bottom_top = rectMatrix[1] - localRect[1];
		float right_left = rectMatrix[0] - localRect[0];

		float xTranslation = 0;
		float yTranslation = 0;

		// Fix the vertical direction
		int heightOfView = getHeight();

		// A side smaller than the view is centred: height 500 in a 1000 view with its top at 100
		// moves by 250-100 = 150. A larger side only closes a gap at an edge.
		if (bottom_top < heightOfView) {
			yTranslation = (heightOfView - (bottom_top)) / 2 - localRect[1];
		} else if (localRect[1] > 0) {
			yTranslation = -localRect[1];
		} else if (rectMatrix[1] < heightOfView) {
			yTranslation = getHeight() - rectMatrix[1];
		}

		int widthOfView = getWidth();
		if (right_left < widthOfView) {
			xTranslation = (widthOfView - (right_left)) / 2 - localRect[0];
		} else if (localRect[0] > 0) {
			xTranslation = -localRect[0];
		} else if (rectMatrix[0] < widthOfView) {
			xTranslation = widthOfView - rectMatrix[0];
		}

		translateBy(xTranslation, yTranslation);
		setDisplayMatrix(combineMatrix());
	}

	/**
	 * Zoom the image at the center of this view.
	 * 
	 * @param targetZoom
	 *            the scale factor for the final display matrix.
	 */
	public final void zoomAtCenter(float targetZoom) {
		zoomTo(targetZoom, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Move the image with a distance given by deltaX and deltaY
	 * 
	 * @param deltaX
	 *            the x calibration value translated
	 * @param deltaY
	 *            the y calibration value translated
	 */
	protected final void translateBy(float deltaX, float deltaY) {
		supplementMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Zoom the image at the position of (centerX, centerY).
	 * 
	 * @param targetZoom
	 *            the scale factor for the final display matrix.
	 * @param centerX
	 *            the x coordinate of center point
	 * @param centerY
	 *            the y coordinate of the center point
	 */
	protected final void zoomTo(float targetZoom, float centerX, float centerY) {
		// targetZoom is the absolute scale of supplementMatrix. Only its ratio to the current
		// scale is applied, around the focus point.
		if (targetZoom > this.maxScale) {
			targetZoom = this.maxScale;
		}

		Float deltaZoom = targetZoom / getScale();
		this.supplementMatrix.postScale(deltaZoom, deltaZoom, centerX, centerY);

		setDisplayMatrix(combineMatrix());
		// Zooming around a point can open gaps at the edges, so the result is clamped again.
		clampToBounds();
	}

	public final void setBitmap(Bitmap bitmap) {
		if (getWidth() <= 0) {
			this.pendingBitmapAction = new SetBitmapRunnable(this, bitmap);
			return;
		}

		if (bitmap != null) {
			fitBitmapToView(bitmap, this.baseMatrix);
			this.bitmap = bitmap;
		} else {
			this.baseMatrix.reset();
			this.bitmap = bitmap;
		}

		// Supplementary matrix releases.
		this.supplementMatrix.reset();
		setDisplayMatrix(combineMatrix());
		// maxScale is computed after the bitmap is set and before zoomAtCenter, because zoomTo
		// caps against it.
		this.maxScale = getMaxScale();

		zoomAtCenter(getMinScale());
	}

	public final float getScale() {
		Matrix matrix = this.supplementMatrix;
		float scale = 1.0f;
		if (bitmap != null) {
			matrix.getValues(matrixValues);
			// Only the supplementary scale counts, so 1 means the fitted size.
			scale = matrixValues[Matrix.MSCALE_X];
		}

		return scale;
	}

	/**
	 * Slide the image by the given distance with an ease-out animation.
	 * 
	 * @param velocityX
	 *            the distance along the X axis.
	 * @param velocityY
	 *            the distance along the Y axis.
	 */
	protected final void fling(float velocityX, float velocityY) {
		long startTime = System.currentTimeMillis();
		this.flingRunnable = new FlingRunnable(this, startTime, velocityX, velocityY);
		post(this.flingRunnable);
	}

	/**
	 * the scheduled change of zoom scale.
	 * 
	 * @param finalScale
	 *            the finally scale
	 * @param centerX
	 *            the x focal point
	 * @param centerY
	 *            the y focal point
	 */
	protected final void animateZoomTo(float finalScale, float centerX, float centerY) {
		// The step is per millisecond over 200 ms and must match ScaleAnimationRunnable's
		// duration. From 1 to 3 the step is 0.01, reaching 2 at 100 ms.
		float divisor = 200.0f;
		float delta = (finalScale - getScale()) / divisor;
		float startScale = getScale();
		long startTime = System.currentTimeMillis();
		post(new ScaleAnimationRunnable(this, startTime, startScale, delta, centerX, centerY));
	}

	/**
	 * Get the maximum view zoom scale
	 * 
	 * @return view max scale
	 */
	protected final float getMaxScale() {
		if (bitmap == null) {
			return 1.0f;
		}

		// A 2160x1080 bitmap in a 1080x1920 view gives max(2, 0.5625) * 16 = 32.
		float xScale = (float) bitmap.getWidth() / (float) this.viewWidth;
		float yScale = (float) bitmap.getHeight() / (float) this.viewHeight;
		return Math.max(xScale, yScale) * 16;
	}

	/**
	 * Get the minimum view zoom scale
	 * 
	 * @return The minimum scale value
	 */
	public final float getMinScale() {
		float minScale = 1.0f;
		if (bitmap != null) {
			// The result is never below 1. A 540x480 bitmap in a 1080x1920 view gets min(2, 4) =
			// 2, which fills the width.
			float xScale = (float) this.viewWidth / (float) bitmap.getWidth();
			float yScale = (float) this.viewHeight / (float) bitmap.getHeight();
			minScale = Math.min(xScale, yScale);
			minScale = Math.max(minScale, 1.0f);
		}

		return minScale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			if (Build.VERSION.SDK_INT >= 11) {
				canvas.drawBitmap(bitmap, displayMatrix, null);
			} else {
				// Use the filtering paint at most every 250 ms; frames in
				// between are drawn unfiltered and a redraw is scheduled.
				int spacing = 250;
				if (System.currentTimeMillis() - lastDrawTime > spacing) {
					canvas.drawBitmap(bitmap, displayMatrix, paint);
					lastDrawTime = System.currentTimeMillis();
				} else {
					canvas.drawBitmap(bitmap, displayMatrix, null);
					// Removing first keeps at most one delayed redraw queued.
					removeCallbacks(invalidateRunnable);
					postDelayed(invalidateRunnable, spacing);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.viewWidth = (right - left);
		this.viewHeight = (bottom - top);

		Runnable action = this.pendingBitmapAction;
		if (action != null) {
			// Cleared before running, because the replayed setBitmap may store a new pending
			// action.
			this.pendingBitmapAction = null;
			action.run();
		}

		if (bitmap != null) {
			fitBitmapToView(bitmap, baseMatrix);
			setDisplayMatrix(combineMatrix());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap != null) {
			// Pinch gestures come first, and taps, scrolls and flings are fed only while no pinch
			// is in progress. Every touch is consumed.
			scaleDetector.onTouchEvent(event);
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}
		}
		return true;
	}
}
