/*
 * Vibrates the device for 100 ms through the application's vibrator service, and does nothing if
 * no service is returned.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.os.Vibrator;

import cn.raltero.courtyard.UHomeApp;

/**
 * 开门时的振动提示
 */
public final class BadgeUpdater {

	public static void update() {
		Vibrator vibrator = (Vibrator) UHomeApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100L);
		}
	}
}
