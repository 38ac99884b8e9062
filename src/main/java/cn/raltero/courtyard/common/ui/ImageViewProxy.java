/*
 * An ImageView that hands every bitmap set on it to the wrapped ImageViewTouch and drops drawables
 * and resource images. Code that fills an ImageView by bitmap therefore fills the touch view.
 */
package cn.raltero.courtyard.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.weldabex.lib.view.ImageViewTouch;

public final class ImageViewProxy extends ImageView {
    private ImageViewTouch touchView;
    final ImageListViewerActivity activity;

    public ImageViewProxy(ImageListViewerActivity activity, ImageViewTouch view) {
        super(activity);
        this.activity = activity;
        touchView = view;
    }

    /**
     * 覆盖ImageView中的方法，将图片交给ImageViewTouch显示
     */
    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        // The bitmap is never set on this view itself, so this view draws nothing of its own.
        touchView.setSrcBitmap(bitmap);
    }

    /**
     * 忽略，不做处理
     */
    @Override
    public final void setImageDrawable(Drawable drawable) {
    }

    /**
     * 忽略，不做处理
     */
    @Override
    public final void setImageResource(int resid) {
    }
}
