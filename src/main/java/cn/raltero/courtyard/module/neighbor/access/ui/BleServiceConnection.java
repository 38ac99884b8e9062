/*
 * Runs when BleAccessControlActivity's bind to BLEService completes. It registers the activity's
 * receiver for the BLE broadcasts, stores the service in the shared static field, and queues the
 * first scan. Nothing happens when the service disconnects.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

/**
 * 蓝牙服务连接监听
 */
final class BleServiceConnection implements ServiceConnection {
	final BleAccessControlActivity activity;

	BleServiceConnection(BleAccessControlActivity accessControlActivity) {
		activity = accessControlActivity;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder binder) {
		// The custom actions match those sent by BleGattCallback; the bond-state action is the
		// system one.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_READ_Descriptor_OVER");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_ServicesDiscovered_OVER");
		filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_DATA_CHANGE");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_READ_OVER");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_RSSI_READ");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_CONNECTED");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_DISCONNECTED");
		filter.addAction("cn.raltero.courtyard.bluetooth.le.ACTION_WRITE_OVER");
		// Ble数据接受广播
		activity.gattReceiver = new BleEventReceiver(activity, (byte) 0);
		// On API 33 and above the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(activity.gattReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(activity.gattReceiver, filter);
		}
		BleAccessControlActivity.bleService = ((BleServiceBinder) binder).getService();

		// If initialize fails, no scan is queued.
		if (BleAccessControlActivity.bleService.initialize()) {
			// Both branches queue the first scan after 500 ms. After enable() the adapter may
			// still be off at that point; ScanHandler then skips the scan and retries every 3 s.
			if (!BleAccessControlActivity.bleService.bluetoothAdapter.isEnabled()) {
				// 强制打开蓝牙
				BleAccessControlActivity.bleService.bluetoothAdapter.enable();
				activity.scanHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				activity.scanHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
