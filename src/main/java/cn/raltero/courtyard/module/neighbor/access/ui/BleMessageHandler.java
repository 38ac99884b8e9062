/*
 * Runs connection events for BleAccessControlActivity on the handler's thread, chosen by
 * message.what. Codes 0 and 2 show messages, 1 drops the connection and starts a
 * BleServiceDiscoveryThread again, and 99 writes a fixed command to the activity's
 * commandCharacteristic.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 蓝牙事件消息
 */
final class BleMessageHandler extends Handler {
	final BleAccessControlActivity activity;

	BleMessageHandler(BleAccessControlActivity accessControlActivity) {
		activity = accessControlActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			activity.showMessage("该设备无法通信，请于工作人员联系");
			break;
		case 1:
			// Drops the current link before a new BleServiceDiscoveryThread starts.
			BleAccessControlActivity.bleService.disconnect();
			new BleServiceDiscoveryThread(activity, (byte) 0).start();
			break;
		case 99:
			// 开门命令
			byte[] command = { 0x4F, 0x70, 0x65, 0x6E, 0x54, 0x68, 0x65, 0x44, 0x6F,
					0x6F, 0x72, 0x0d, 0x0a };
			// The write is skipped without notice if the service, its GATT handle or the
			// characteristic is missing; the outcome arrives as a write broadcast from
			// BleGattCallback.
			if (BleAccessControlActivity.bleService != null
					&& BleAccessControlActivity.bleService.gatt != null) {
				if (activity.commandCharacteristic != null) {
					// The same characteristic object is reused, so its value is overwritten on
					// each send.
					activity.commandCharacteristic.setValue(command);
					BleAccessControlActivity.bleService.gatt
							.writeCharacteristic(activity.commandCharacteristic);
				}
			}
			break;
		case 2:
			activity.showMessage("附近无该设备");
			break;
		}
	}
}
