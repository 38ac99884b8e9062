/*
 * Service that starts PushKeepAliveTask on a worker thread in onCreate. In onDestroy it stops the
 * Baidu push work and interrupts that thread. The interrupt alone does not end the loop; the
 * static running flag, cleared by PushServiceStopper, does.
 */
package cn.raltero.courtyard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;

public class UhomePushService extends Service {
	public static boolean running = true;
	private Thread workerThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (workerThread == null) {
			workerThread = new Thread(new PushKeepAliveTask(this));
		}
		workerThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PushManager.stopWork(this);
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
		}
	}
}
