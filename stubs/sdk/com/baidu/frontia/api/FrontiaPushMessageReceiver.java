// Stand-in for the Baidu Frontia push receiver base: turns the push stand-in's (PushManager's) broadcasts into the
// receiver's callbacks.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("messageId"));
		} else if (PushManager.RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("errorCode", 0);
			String requestId = intent.getStringExtra("requestId");
			List<String> tags = intent.getStringArrayListExtra("tags");
			if (tags == null) {
				tags = new ArrayList<String>();
			}
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("appId"), intent.getStringExtra("userId"), intent.getStringExtra("channelId"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("setTags".equals(method)) {
				onSetTags(context, errorCode, tags, new ArrayList<String>(), requestId);
			} else if ("delTags".equals(method)) {
				onDelTags(context, errorCode, tags, new ArrayList<String>(), requestId);
			} else if ("listTags".equals(method)) {
				onListTags(context, errorCode, tags, requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	/**
	 * This stub never calls onNotificationClicked, unlike the Baidu SDK, which calls it when a
	 * push notification is tapped; failTags are also always empty here.
	 */
	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
