/*
 * Scan callback that watches for the device whose address equals the activity's targetAddress;
 * other devices are ignored.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备扫描监听
 */
final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {

	final BleAccessControlActivity activity;

	DeviceScanCallback(BleAccessControlActivity accessControlActivity) {
		activity = accessControlActivity;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device.getAddress().equals(activity.targetAddress)) {
			// Clearing active stops ScanHandler's rescans and tells onPause the scan is already
			// stopped. The device is saved before discovery starts.
			activity.active = false;
			BleAccessControlActivity.bleService.stopScan(activity.leScanCallback);
			activity.targetDevice = device;
			// 是目标蓝牙设备
			new BleServiceDiscoveryThread(activity, (byte) 0).start();
		}
	}
}
