/*
 * Requests a redraw of a ZoomableImageView. onDraw posts it delayed to repaint throttled frames.
 */
package cn.raltero.courtyard.common.view;

final class InvalidateRunnable implements Runnable {
    final ZoomableImageView view;

    InvalidateRunnable(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.postInvalidate();
    }

}
