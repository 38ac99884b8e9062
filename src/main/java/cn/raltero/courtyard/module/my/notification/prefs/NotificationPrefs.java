/*
 * Reads the two reminder switches from a per-user SharedPreferences file. Each getInstance call
 * builds a new object, so the file used is the one for whoever is logged in at that moment. An
 * unset key reads as true.
 */
package cn.raltero.courtyard.module.my.notification.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

/**
 * 消息提醒设置的SharedPreferences，按当前用户保存：社区资讯、服务预约的提醒，未设置时为打开
 */
public final class NotificationPrefs {

	private SharedPreferences prefs;

	private NotificationPrefs(Context context) {
		// The file name joins the current user's getPublishDate value with a fixed suffix, so
		// LoginProcessor must already hold a user.
		String fileName = LoginProcessor.getInstance().getUser().getPublishDate() + "_segi_uhome_notification_data";
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 每次按当前用户的文件读取 */
	public static NotificationPrefs getInstance(Context context) {
		return new NotificationPrefs(context);
	}

	public final boolean isMyNews() {
		return prefs.getBoolean("my_news", true);
	}

	public final boolean isMyService() {
		return prefs.getBoolean("my_service", true);
	}
}
