/*
 * Click listener that finishes the image viewer it was built with, whichever view is clicked.
 */
package cn.raltero.courtyard.common.ui;

import android.view.View;

final class ImageViewerCloseListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    ImageViewerCloseListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
