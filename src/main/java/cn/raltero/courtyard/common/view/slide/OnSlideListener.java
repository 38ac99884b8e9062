/*
 * Callback that reports a slide on a view together with an integer status code.
 */
package cn.raltero.courtyard.common.view.slide;

import android.view.View;

public interface OnSlideListener {

	void onSlide(View view, int status);
}
