/*
 * Bound service that owns the Bluetooth adapter and at most one GATT connection for the BLE door
 * activity. initialize must succeed before startScan, stopScan or connect, since those use
 * bluetoothAdapter. The connected flag is set by BleGattCallback and cleared here on disconnect.
 * Unbinding or destroying the service drops any open connection.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.raltero.courtyard.UHomeApp;

/**
 * 蓝牙服务
 */
public class BLEService extends Service {
	public BluetoothManager bluetoothManager;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothGatt gatt;
	/**
	 * Package-private so BleGattCallback can set it when the connection state changes.
	 */
	boolean connected = false;
	private BluetoothGattCallback gattCallback = new BleGattCallback(this);
	private final IBinder binder = new BleServiceBinder(this);

	public final void startScan(BluetoothAdapter.LeScanCallback callback) {
		this.bluetoothAdapter.startLeScan(callback);
	}

	/**
	 * Returns false when the system has no Bluetooth manager or no adapter; true does not mean
	 * Bluetooth is switched on.
	 */
	public final boolean initialize() {
		bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
		if (bluetoothManager == null)
			return false;
		else {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null)
				return false;
			else {
				return true;
			}
		}
	}

	public final boolean connect(BluetoothDevice device) {
		// Any previous connection is closed first so only one GATT handle is held. The device is
		// then looked up again by address on this service's adapter.
		disconnect();
		BluetoothDevice bt = this.bluetoothAdapter.getRemoteDevice(device.getAddress());
		if (bt == null) {
			Log.d("BLEService", "无法找到设备-----");
			return false;
		} else {
			// Connects directly (autoConnect false) with the application context. The return of
			// true only means the request was made; the outcome arrives later in BleGattCallback.
			gatt = bt.connectGatt(UHomeApp.getInstance(), false,
					this.gattCallback);
		}
		return true;
	}

	public final void disconnect() {
		if (this.gatt != null) {
			this.gatt.disconnect();
			// Errors while closing are ignored so gatt and connected are still reset.
			try {
				this.gatt.close();
			} catch (Exception e) {
			}
			this.gatt = null;
			this.connected = false;
		}
	}

	/**
	 * Unlike disconnect, this leaves the connected flag unchanged.
	 */
	public final void close() {
		if (this.gatt == null)
			return;
		this.gatt.close();
		this.gatt = null;
	}

	public final void stopScan(BluetoothAdapter.LeScanCallback callback) {
		this.bluetoothAdapter.stopLeScan(callback);
	}

	public final boolean isConnected() {
		return connected;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disconnect();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		disconnect();
		return super.onUnbind(intent);
	}
}
