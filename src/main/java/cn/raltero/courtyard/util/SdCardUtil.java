/*
 * Answers storage and package queries: whether external storage is mounted, by way of
 * StorageUtils, and the app's channel meta-data, version code and version name from the package
 * manager. The four mount checks all return the same result. Both version getters share
 * getPackageInfo, which logs and yields null when the package cannot be found, and each then falls
 * back to 0 or an empty string.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.logging.io.StorageUtils;

/**
 * SD卡状态与应用版本、渠道信息
 */
public final class SdCardUtil {

	/** SD卡是否已挂载(可读写) */
	public static boolean hasSdCard() {
		return StorageUtils.isStorageMounted();
	}

	/**
	 * Another name for hasSdCard, as are isMounted and isSdCardAvailable.
	 */
	public static boolean isAvailable() {
		return hasSdCard();
	}

	public static boolean isMounted() {
		return hasSdCard();
	}

	public static boolean isSdCardAvailable() {
		return hasSdCard();
	}

	/** 渠道号，取自AndroidManifest中application的meta-data "channel"，没有时为null */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A meta-data value may be stored as a number or a string, so String.valueOf turns
			// either into text; a channel declared as the integer 1001 comes back as "1001".
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return String.valueOf(info.metaData.get("channel"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.errorWithException("SdCardUtil", "getChannelId", e);
		}
		return null;
	}

	/** 当前安装的版本号，取不到时为0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 当前安装的版本名称，取不到时为"" */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Flags 0 asks for the basic package record, which already carries versionCode and
	 * versionName.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.errorWithException("SdCardUtil", "getPackageInfo", e);
			return null;
		}
	}
}
