// Stand-in for the Baidu push SDK's PushManager: binds at once and answers by broadcasts to the app's push receiver
// (the manifest's receiver for RECEIVE and MESSAGE below). Tests push a message with pushMessage().
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	/** The stand-in's own broadcasts: answers to the calls below, and pushed messages. */
	public static final String RECEIVE = "standin.push.RECEIVE";
	public static final String MESSAGE = "standin.push.MESSAGE";

	/** The ids this stand-in binds with; the app submits channelId + "##" + userId as its token. */
	public static final String APP_ID = "standin-app";
	public static final String USER_ID = "standin-user";
	public static final String CHANNEL_ID = "standin-channel";

	private static final List<String> tags = new ArrayList<String>();
	private static int requestId;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = receive(context, "bind");
		intent.putExtra("appId", APP_ID);
		intent.putExtra("userId", USER_ID);
		intent.putExtra("channelId", CHANNEL_ID);
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(receive(context, "unbind"));
	}

	public static void listTags(Context context) {
		Intent intent = receive(context, "listTags");
		intent.putStringArrayListExtra("tags", currentTags());
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, List<String> list) {
		synchronized (tags) {
			for (String tag : list) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}
		Intent intent = receive(context, "setTags");
		intent.putStringArrayListExtra("tags", new ArrayList<String>(list));
		context.sendBroadcast(intent);
	}

	public static void delTags(Context context, List<String> list) {
		synchronized (tags) {
			tags.removeAll(list);
		}
		Intent intent = receive(context, "delTags");
		intent.putStringArrayListExtra("tags", new ArrayList<String>(list));
		context.sendBroadcast(intent);
	}

	/** Test hook: the tags the app has set. */
	public static ArrayList<String> currentTags() {
		synchronized (tags) {
			return new ArrayList<String>(tags);
		}
	}

	/** Test/server hook: delivers a push message (JSON text) to the app's receiver onMessage. */
	public static void pushMessage(Context context, String message) {
		Intent intent = new Intent(MESSAGE).setPackage(context.getPackageName());
		intent.putExtra("message", message);
		intent.putExtra("messageId", Integer.toString(nextRequestId()));
		context.sendBroadcast(intent);
	}

	private static Intent receive(Context context, String method) {
		Intent intent = new Intent(RECEIVE).setPackage(context.getPackageName());
		intent.putExtra("method", method);
		intent.putExtra("errorCode", 0);
		intent.putExtra("requestId", Integer.toString(nextRequestId()));
		return intent;
	}

	private static synchronized int nextRequestId() {
		return ++requestId;
	}
}
