/*
 * Routes every bitmap into the zoomable parent's setBitmap, whether it is set directly or by an
 * image loader through setImageBitmap, so it is always shown with pinch-zoom and drag.
 */
package cn.weldabex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.raltero.courtyard.common.view.ZoomableImageView;

/**
 * 可缩放、拖动的图片控件，即 {@link ZoomableImageView}
 */
public class ImageViewTouch extends ZoomableImageView {

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSrcBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	/**
	 * 图片加载器设置的图片也交给缩放显示
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}
}
