/*
 * A RelativeLayout that animates its whole content down to 90% size around its centre with narrow,
 * and back to full size with restore, over 300ms each. narrowed only records which of the two was
 * called last; neither method checks it before animating.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * 弹出框出现时缩小、消失时还原的页面布局
 */
public class NarrowRelativeLayout extends RelativeLayout {

	private static final float NARROW_SCALE = 0.9f;

	private boolean narrowed = false;

	public NarrowRelativeLayout(Context context) {
		super(context);
	}

	public NarrowRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void narrow() {
		narrowed = true;
		startScale(1.0f, NARROW_SCALE);
	}

	public final void restore() {
		narrowed = false;
		startScale(NARROW_SCALE, 1.0f);
	}

	public final boolean isNarrowed() {
		return narrowed;
	}

	private void startScale(float from, float to) {
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		// Without fill-after, the view would jump back to full size when the animation ends.
		animation.setFillAfter(true);
		startAnimation(animation);
	}
}
