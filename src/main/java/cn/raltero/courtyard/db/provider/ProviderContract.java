/*
 * Constants that alias two Uri objects held by ProviderUris under contract-style names.
 */
package cn.raltero.courtyard.db.provider;

import android.net.Uri;

/**
 * 预约模块使用的URI，与ProviderUris中的同一路径
 */
public final class ProviderContract {
	public static final Uri APPOINTMENT_URI = ProviderUris.appointlistUri;//预约服务列表
	public static final Uri APPOINTMENT_HISTORY_URI = ProviderUris.appointhistoryUri;//预约历史
}
