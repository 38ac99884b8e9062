/*
 * Turns each GATT event from the connection that BLEService opens into a broadcast sent through
 * the service. The action string names the event, and any payload goes under the extra key value.
 * Notification and read events put the characteristic bytes in value; write, descriptor-read and
 * discovery events put the int status there instead. On connect it also marks the service
 * connected and starts service discovery, so the discovery broadcast follows the connected one.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

/**
 * 蓝牙通信回调
 */
final class BleGattCallback extends BluetoothGattCallback {

	final BLEService service;

	BleGattCallback(BLEService bleservice) {
		service = bleservice;
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		// Sent for every notification, with no status check; door replies reach the activity's
		// receiver this way.
		Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_DATA_CHANGE");
		intent.putExtra("value", characteristic.getValue());
		service.sendBroadcast(intent);
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicRead(gatt, characteristic, status);

		// Failed reads send nothing.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_READ_OVER");
			intent.putExtra("value", characteristic.getValue());
			service.sendBroadcast(intent);
		}
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		// Sent on failure too, so receivers must check the status in value.
		Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_WRITE_OVER");
		intent.putExtra("value", status);
		service.sendBroadcast(intent);
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			Log.d("BLEService", "CONNECTED-----");
			// connected is set before discovery starts so isConnected reflects it at once.
			// Discovery uses service.gatt, the handle stored by connect.
			service.connected = true;
			service.gatt.discoverServices();
			Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_CONNECTED");

			service.sendBroadcast(intent);
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			Log.d("BLEService", "UNCONNECTED-----");
			service.connected = false;
			Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_STATE_DISCONNECTED");
			service.sendBroadcast(intent);
		}
	}

	@Override
	public final void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
		Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_READ_Descriptor_OVER");
		intent.putExtra("value", status);
		service.sendBroadcast(intent);
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		// Only successful discovery is reported, so value here is always GATT_SUCCESS.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.d("BLEService", "onServicesDiscovered-----");
			Intent intent = new Intent("cn.raltero.courtyard.bluetooth.le.ACTION_ServicesDiscovered_OVER");
			intent.putExtra("value", status);
			service.sendBroadcast(intent);
		}
	}
}
