/*
 * Draws its drawable as a circle: onDraw gets a bitmap from getBitmap, scales it to cover the
 * padded area, centres it through the shader matrix and fills the largest circle that fits.
 * Non-bitmap drawables are rendered into a bitmap once and cached against that drawable instance,
 * so only a different drawable causes a new render.
 */
package cn.weldabex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，图片居中裁剪后画在内切圆里
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Drawable cachedDrawable;
	private Bitmap cachedBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable(), width, height);
		// Before layout the padded size can be 0 or less, and nothing is drawn then.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中裁剪：短边铺满
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// The offset goes negative when the scaled image overflows: for the 200-wide case, (100 -
		// 200) / 2 = -50, so 50 px is cut from each side.
		shaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so in a 100x60 area the circle is 60 wide and the
		// leftover width stays empty.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, paint);
	}

	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		// Bitmap drawables are used directly, with no copy and no caching.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache matches by object identity only, so the same drawable keeps returning its
		// first rendering even after its state or the view size changes.
		if (drawable == cachedDrawable && cachedBitmap != null) {
			return cachedBitmap;
		}
		// 非位图（如 shape、颜色）先画到位图上，没有固有大小时用控件大小
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		cachedDrawable = drawable;
		cachedBitmap = bitmap;
		return bitmap;
	}
}
