/*
 * Listens for broadcasts from the Bluetooth LE layer and maps them onto the owning activity's
 * shared state. A services-discovered broadcast sets doorOpening, which BleServiceDiscoveryThread
 * polls for. A disconnect clears doorOpening and closes the shared bleService. A bond change to
 * bonded closes the service and asks connectHandler to reconnect. Data-change payloads go to
 * BleAccessControlActivity.handleDataChange.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BleEventReceiver extends BroadcastReceiver {
	final BleAccessControlActivity owner;

	private BleEventReceiver(BleAccessControlActivity locker) {
		this.owner = locker;
	}

	BleEventReceiver(BleAccessControlActivity locker, byte unused) {
		this(locker);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cn.raltero.courtyard.bluetooth.le.ACTION_READ_Descriptor_OVER".equals(action)) {
			intent.getIntExtra("value", -1);
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_ServicesDiscovered_OVER"
				.equals(action)) {
			// Setting this true ends the discovery thread's wait of up to 100 × 100 ms, so that
			// thread moves on to reading services.
			this.owner.doorOpening = true;
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_CONNECTED".equals(action)) {
		}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
			// The bond state is read from the activity's targetDevice, not from the intent extras,
			// so targetDevice must be set before any bond broadcast arrives.
			if(BluetoothDevice.BOND_BONDED == this.owner.targetDevice.getBondState()){
				BleAccessControlActivity.bleService.close();
				// Message 1 is the same one the discovery thread sends when a bonded device shows
				// no services. The 200 ms delay lets the close happen before the reconnect is
				// handled.
				this.owner.connectHandler.sendEmptyMessageDelayed(1, 200);
			}else if(BluetoothDevice.BOND_BONDING == this.owner.targetDevice.getBondState()){
				System.out.println("正在配对");
			}
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_DATA_CHANGE".equals(action)) {
			byte[] data = intent.getByteArrayExtra("value");
			BleAccessControlActivity.handleDataChange(this.owner, data);
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_READ_OVER".equals(action)) {
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_CONNECTED".equals(action)) {
		} else if ("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_DISCONNECTED".equals(action)) {
			// Cleared so that a later wait in the discovery thread does not see a true value left
			// over from this connection.
			this.owner.doorOpening = false;
			BleAccessControlActivity.bleService.close();
		}
	}
}
