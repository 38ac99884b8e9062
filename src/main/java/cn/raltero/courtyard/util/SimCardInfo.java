/*
 * Reads the device's line-one phone number from the telephony service obtained at construction,
 * logs it and returns it; the value may be null.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.weldabex.lib.log.Logger;

public final class SimCardInfo {
	private TelephonyManager telephonyManager;

	public SimCardInfo(Context context) {
		this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
	}

	public final String getPhoneNumber() {
		String phoneNumber = this.telephonyManager.getLine1Number();
		Logger.debug("SIMCardInfo",phoneNumber + "");
		return phoneNumber;
	}
}
