/*
 * Callback that SlideButton fires, passing itself, once its key has been dragged to the far end.
 */
package cn.raltero.courtyard.common.view.slide;

import android.view.View;

public interface OnFinishListener {

	void OnFinish(View view);
}
