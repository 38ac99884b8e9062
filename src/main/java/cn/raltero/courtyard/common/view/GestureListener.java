/*
 * Turns single-finger gestures on a ZoomableImageView into view operations. A fast fling starts an
 * eased slide of half the pointer travel. A double tap toggles between the minimum scale and three
 * times it, and a scroll pans a zoomed image. Flings and scrolls are ignored while more than one
 * pointer is down or a pinch is in progress, which keeps them from competing with ScaleListener.
 */
package cn.raltero.courtyard.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.raltero.courtyard.common.view.b.Tagged;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomableImageView view;

    private GestureListener(ZoomableImageView view) {
        super();
        this.view = view;
    }
    
    GestureListener(ZoomableImageView view, byte b) {
    	this(view);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (((e1 != null) && (e1.getPointerCount() > 1)) || ((e2 != null) && (e2.getPointerCount() > 1))
                || (this.view.scaleDetector.isInProgress()))
            return false;
        try {
            // The horizontal and vertical direction of the movement distance
            float diffY = e2.getX() - e1.getX();
            float diffX = e2.getY() - e1.getY();
            // Check horizontal and vertical direction velocity is greater than
            // the minimum transitional slide
            if ((Math.abs(velocityX) > 800.0F) || (Math.abs(velocityY) > 800.0F)) {
                   // Inertia lag
                this.view.fling(diffY / 2.0F, diffX / 2.0F);
                this.view.invalidate();
            }
        } catch (NullPointerException e) {
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Any zoom above the minimum snaps back to the minimum around the view centre. Otherwise a
        // 200 ms animation zooms to three times the minimum around the tapped point, so a minimum
        // of 1.0 gives 3.0.
        if (this.view.getScale() > this.view.getMinScale()) {
            this.view.zoomAtCenter(this.view.getMinScale());
        }
        else {
            this.view.animateZoomTo(this.view.getMinScale() * 3.0F, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.view.tapListener != null) {
            Tagged tapListener = this.view.tapListener;
            return false;
        }

        return super.onSingleTapConfirmed(e);
    }

    /**
     * Drag the page
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (((e1 != null) && (e1.getPointerCount() > 1)) || ((e2 != null) && (e2.getPointerCount() > 1))
                || ((this.view.scaleDetector != null) && (this.view.scaleDetector.isInProgress()))) {
                return false;
            }
        // At minimum scale the drag is consumed without moving the image. When zoomed, a running
        // fling is cancelled first so that its translation does not add to the drag.
        if (this.view.getScale() > this.view.getMinScale()) {
                // call back to stop fling.
            this.view.removeCallbacks(this.view.flingRunnable);
                // Based on the distance slide
            this.view.translateBy(-distanceX, -distanceY);
                // limited slide range
            this.view.clampToBounds();
        }
        return true;
    }

}
