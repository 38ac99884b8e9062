/*
 * Binder returned by BLEService.onBind, which lets a bound client in the same process get the
 * service object directly.
 */
package cn.raltero.courtyard.module.neighbor.access.ui;

import android.os.Binder;

public final class BleServiceBinder extends Binder {

	final BLEService service;

	public BleServiceBinder(BLEService bleService) {
		service = bleService;
	}

	public final BLEService getService() {
		return service;
	}
}
