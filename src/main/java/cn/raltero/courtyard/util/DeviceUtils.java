/*
 * Classifies a device as a tablet from the screen-size bits of its current configuration.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {

	/** 屏幕尺寸为large及以上的设备视为平板 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size class, so both large and xlarge pass the test.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
