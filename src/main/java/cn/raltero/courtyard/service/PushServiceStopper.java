/*
 * Stops the push keep-alive work. Clearing UhomePushService.running lets the keep-alive loop end
 * after its current sleep. Any alarm whose PendingIntent targets this service class with this
 * action under request code 0 is cancelled, and the service is then stopped.
 */
package cn.raltero.courtyard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.raltero.courtyard.UHomeApp;

public final class PushServiceStopper {

	public static void stopPushService(Context context, Class serviceClass,
			String action) {
		UhomePushService.running = false;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, serviceClass);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 134217728);
		alarmManager.cancel(pendingIntent);
		UHomeApp.getInstance().stopService(intent);
	}
}
