/*
 * Defers ZoomableImageView.setBitmap until the view has a width. setBitmap stores this runnable
 * while getWidth() is not positive, and onLayout runs it after recording the size.
 */
package cn.raltero.courtyard.common.view;

import android.graphics.Bitmap;

final class SetBitmapRunnable implements Runnable {
    final ZoomableImageView view;
    private final Bitmap bitmap;

    SetBitmapRunnable(ZoomableImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.view.setBitmap(this.bitmap);
    }

}
