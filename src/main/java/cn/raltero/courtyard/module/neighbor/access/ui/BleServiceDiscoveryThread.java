/*
 * Runs on its own thread and shares two flags with the activity: doorOpening, which the receiver
 * sets, and destroyed. The thread keeps calling connect on the shared bleService until discovery
 * sets doorOpening, or until the activity is destroyed or the thread is interrupted. It then
 * inspects bleService.gatt. The outcome reaches the UI only through connectHandler messages, and a
 * device that is not bonded and has no services gets no message at all.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Connects to targetDevice, retrying until services are discovered. It then takes the first
 * characteristic that has descriptor 00002901 as commandCharacteristic, turns on notifications for
 * it through its 00002902 configuration descriptor, and reports the outcome to connectHandler as messages 0, 1, 2 or 99.
 */
final class BleServiceDiscoveryThread extends Thread {
	final BleAccessControlActivity owner;

	private BleServiceDiscoveryThread(BleAccessControlActivity locker) {
		this.owner = locker;
	}

	BleServiceDiscoveryThread(BleAccessControlActivity locker, byte unused) {
		this(locker);
	}

	@Override
	public final void run() {
		super.run();
		try {
			while (true) {
				// Cleared before each attempt, so only a discovery broadcast during this attempt
				// ends the wait below.
				this.owner.doorOpening = false;
				// Apart from discovery or an interrupt, this destroyed check is the only way out
				// of the retry loop.
				if (this.owner.destroyed)
					return;
				BleAccessControlActivity.bleService.connect(this.owner.targetDevice);
				// Each attempt waits at most 100 × 100 ms = 10 s, checking the flag every 100 ms,
				// before connect is called again.
				for (int i = 0; (i < 100) && (!this.owner.doorOpening); i++)
					sleep(100L);
				if (this.owner.doorOpening)
					break;
			}
		} catch (InterruptedException e1) {
			// An interrupt stops the retries and falls through to the checks below with whatever
			// gatt exists then.
			e1.printStackTrace();
		}
		// Message 2 is sent when there is no GATT connection at all.
		if (BleAccessControlActivity.bleService.gatt == null) {
			this.owner.connectHandler.sendEmptyMessage(2);
			return;
		}
		List<BluetoothGattService> services = BleAccessControlActivity.bleService.gatt
				.getServices();
		if (services.size() == 0) {
			// 12 is BluetoothDevice.BOND_BONDED, so only a bonded device with no services gets
			// message 1.
			if (this.owner.targetDevice.getBondState() == 12) {
				this.owner.connectHandler.sendEmptyMessage(1);
			}
			return;
		}
		Iterator<BluetoothGattService> serviceIterator = services.iterator();
		while (serviceIterator.hasNext()) {
			BluetoothGattService service = serviceIterator
					.next();
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			if (characteristics.size() == 0)
				continue;
			Iterator<BluetoothGattCharacteristic> characteristicIterator = characteristics
					.iterator();
			while (characteristicIterator.hasNext()) {
				BluetoothGattCharacteristic gattCharacteristic = characteristicIterator
						.next();
				BluetoothGattDescriptor bluetoothGattDescriptor = gattCharacteristic
						.getDescriptor(UUID
								.fromString("00002901-0000-1000-8000-00805f9b34fb"));
				// Only characteristics that carry descriptor 00002901 qualify. The first match is
				// used and the method returns after it, so later characteristics are never looked
				// at.
				if (bluetoothGattDescriptor == null)
					continue;
				this.owner.commandCharacteristic = gattCharacteristic;
				BleAccessControlActivity.bleService.gatt.readDescriptor(bluetoothGattDescriptor);
				BleAccessControlActivity.bleService.gatt.setCharacteristicNotification(gattCharacteristic,
						true);
				bluetoothGattDescriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				bluetoothGattDescriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// The stack holds one pending operation at a time, so the write is retried until
				// the read has completed, within the same 100 × 100 ms bound as the connect wait.
				for (int i = 0; (i < 100) && !this.owner.destroyed; i++) {
					BLEService bleService = BleAccessControlActivity.bleService;
					// Read again on each pass because the shared service can change while this
					// thread sleeps. A null gatt stops the retries without a write.
					BluetoothGatt gatt = (bleService == null) ? null : bleService.gatt;
					if (gatt == null || gatt.writeDescriptor(bluetoothGattDescriptor)) {
						break;
					}
					try {
						sleep(100L);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
						// An interrupt stops the retries, but message 99 is still posted below.
						break;
					}
				}

				// Posted 2000 ms later whether or not the descriptor write succeeded.
				this.owner.connectHandler.sendEmptyMessageDelayed(99, 2000L);
				return;
			}
		}
		// Message 0 means services were found but none of their characteristics has a 00002901
		// descriptor.
		this.owner.connectHandler.sendEmptyMessage(0);
	}
}
