/*
 * Keeps BLE scanning going while the activity is active: each message reschedules itself 3 s later
 * and starts a scan if Bluetooth is on.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 蓝牙设备扫描句柄
 */
final class ScanHandler extends Handler {

	final BleAccessControlActivity activity;

	ScanHandler(BleAccessControlActivity accessControlActivity) {
		activity = accessControlActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Once active is false, no new message is queued, so the chain ends.
		if (activity.active) {
			activity.scanHandler.sendEmptyMessageDelayed(0, 3000);
			// A disabled adapter skips this round, but the next round is still queued, which
			// covers the delay after enable().
			if (BleAccessControlActivity.bleService.bluetoothAdapter.isEnabled()) {
				BleAccessControlActivity.bleService
						.startScan(activity.leScanCallback);
			}
		}
	}
}
