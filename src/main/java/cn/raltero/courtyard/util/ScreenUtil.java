/*
 * Holds the screen size in pixels in static fields that stay 0 until init reads the display
 * metrics, plus helpers that round a dimension and make an activity full screen.
 */
package cn.raltero.courtyard.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸(像素)，使用前先调用init
 */
public final class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/** 尺寸值四舍五入为整像素 */
	public static int convertDimension(float dimension) {
		// Adding 0.5 before truncating rounds half up for positive values: 12.5f gives 13 and
		// 12.4f gives 12; truncation goes toward zero, so -1.7f gives -1.
		return (int) (dimension + 0.5f);
	}

	/** 隐藏状态栏，全屏显示 */
	public static void applyFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
