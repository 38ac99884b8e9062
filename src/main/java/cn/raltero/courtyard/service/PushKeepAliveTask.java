/*
 * Repeats the Baidu push startWork call once a minute while UhomePushService.running is true. An
 * interrupt only cuts the current sleep short, so the loop ends only once that flag is cleared.
 */
package cn.raltero.courtyard.service;

import com.baidu.android.pushservice.PushManager;

final class PushKeepAliveTask implements Runnable {
	final UhomePushService service;

	PushKeepAliveTask(UhomePushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (UhomePushService.running) {
			String developerKey = "YOUR_BAIDU_PUSH_API_KEY";
			PushManager.startWork(service.getApplicationContext(), 0, developerKey);
			try {
				Thread.sleep(60000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
