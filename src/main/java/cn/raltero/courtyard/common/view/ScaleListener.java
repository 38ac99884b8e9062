/*
 * Applies pinch zoom to a ZoomableImageView. Each scale event multiplies the current scale by the
 * detector's factor, keeps the result between 1.0 and the view's maximum, and zooms around the
 * pinch focus.
 */
package cn.raltero.courtyard.common.view;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomableImageView view;

    ScaleListener(ZoomableImageView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if ((detector != null) && (detector.isInProgress())) {
            try {
                float scaleValue = this.view.getScale() * detector.getScaleFactor();
                // For example, scale 2.0 and factor 0.4 give 0.8, which is raised to 1.0.
                float f = Math.min(this.view.getMaxScale(), Math.max(scaleValue, 1.0F)); // zoom
                this.view.zoomTo(f, detector.getFocusX(), detector.getFocusY()); // zoom
                this.view.invalidate();
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Returning false makes the detector keep accumulating movement from the same starting
        // span, and this also happens after the caught exception.
        return false;
    }

}
