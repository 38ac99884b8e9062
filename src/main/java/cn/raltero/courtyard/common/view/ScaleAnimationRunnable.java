/*
 * Animates a zoom on a ZoomableImageView linearly over 200 ms around a fixed focus point, posting
 * itself again each frame until the time is used up.
 */
package cn.raltero.courtyard.common.view;

final class ScaleAnimationRunnable implements Runnable {

    final ZoomableImageView view;
    private final float duration;
    private final long startTime;
    private final float startScale;
    /**
     * This is the scale change per millisecond. animateZoomTo divides the total change by 200,
     * which matches the duration.
     */
    private final float scaleDelta;
    private final float focusX;
    private final float focusY;

    ScaleAnimationRunnable(ZoomableImageView view, long startTime, float startScale, float scaleDelta, float focusX,
            float focusY) {
        this.view = view;
        this.duration = 200F;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void run() {
        // current time
        long currentTime = System.currentTimeMillis();
        // elapsed time of the linear animation, capped at its duration
        float elapsedLinearTime = currentTime - this.startTime;
        // The cap makes the last frame land on the target. Going from 1.0 to 3.0, the delta is
        // 0.01 per ms, so 100 ms gives 2.0 and any later frame gives 3.0.
        elapsedLinearTime = Math.min(this.duration, elapsedLinearTime);
        // 调用缩放
        this.view.zoomTo(this.startScale + this.scaleDelta * elapsedLinearTime, this.focusX, this.focusY);
        // zoomTo also limits the scale to maxScale and clamps the image to the view bounds on
        // every frame.
        if (elapsedLinearTime < this.duration)
            this.view.post(this);
    }

}
