/*
 * Turns a click on an advert, navigation item or scanned code into a launch of AdvertWebActivity,
 * passing the url, title and advertId extras.
 */
package cn.raltero.courtyard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.common.ui.AdvertWebActivity;

/**
 * 广告、导航项和应用内二维码的点击动作：打开其链接的网页
 */
public final class AdvertActionHandler {

	/**
	 * advertId为0时(如扫码)网页关闭时不提交点击统计；typeId随链接下发，目前各类型都以网页打开。
	 * 链接为空时不做任何事。
	 */
	public static void handleAction(Context context, int advertId, String typeId, String url, String title) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, AdvertWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("advertId", advertId);
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK or Android rejects the launch.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
