/*
 * Animates a fling on a ZoomableImageView over 300 ms. Each run computes the eased total offset
 * for the time elapsed and translates the view by the change since the previous frame. It then
 * clamps the image to the view bounds and posts itself again until the duration is used up.
 * currentX and currentY hold the offset already applied.
 */
package cn.raltero.courtyard.common.view;

final class FlingRunnable implements Runnable {

    final ZoomableImageView view;
    private final float duration;
    private final long startTime;
    private final float velocityX;
    private final float velocityY;
    float currentX;
    float currentY;

    FlingRunnable(ZoomableImageView view, long startTime, float velocityX, float velocityY) {
        this.view = view;
        this.duration = 300F;
        this.startTime = startTime;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.currentX = 0.0F;
        this.currentY = 0.0F;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();

        // Elapsed time is capped at 300 so that the last frame lands on the full distance.
        // easeOutCubic(300, v, 300) gives t = 0 and returns v, while at 150 ms t = -0.5 and it
        // returns 0.875 v.
        float elapsedIncreasingTime = Math.min(this.duration, currentTime - this.startTime);
          // ease-out cubic share of the total distance covered so far
        float newX = ZoomableImageView.easeOutCubic(elapsedIncreasingTime, this.velocityX, this.duration);
        float newY = ZoomableImageView.easeOutCubic(elapsedIncreasingTime, this.velocityY, this.duration);
          
          // Translate by the change since the last frame
        this.view.translateBy(newX - this.currentX, newY - this.currentY);
        // Clamping after every step stops the slide at the image edge, but the remaining frames
        // still run until 300 ms.
        this.view.clampToBounds();
        this.currentX = newX;
        this.currentY = newY;
        // Posting through the view keeps frames on the UI thread. GestureListener.onScroll removes
        // this runnable to stop a fling early.
        if (elapsedIncreasingTime < this.duration)
            this.view.post(this);
       
    }
}
