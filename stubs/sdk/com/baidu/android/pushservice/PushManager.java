// Stand-in for the Baidu push SDK's PushManager: binds at once and answers by broadcasts to the app's push receiver
// (the manifest's receiver for PushConstants.ACTION_RECEIVE / ACTION_MESSAGE). Tests push a message with pushMessage().
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	/** The ids this stand-in binds with; the app submits channelId + "##" + userId as its token. */
	public static final String APP_ID = "standin-app";
	public static final String USER_ID = "standin-user";
	public static final String CHANNEL_ID = "standin-channel";

	private static final List<String> tags = new ArrayList<String>();
	private static int requestId;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = receive(context, PushConstants.METHOD_BIND);
		intent.putExtra("app_id", APP_ID);
		intent.putExtra("user_id", USER_ID);
		intent.putExtra("channel_id", CHANNEL_ID);
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(receive(context, PushConstants.METHOD_UNBIND));
	}

	public static void listTags(Context context) {
		Intent intent = receive(context, PushConstants.METHOD_LIST_TAGS);
		intent.putStringArrayListExtra(PushConstants.EXTRA_TAGS, currentTags());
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
		Intent intent = receive(context, PushConstants.METHOD_SET_TAGS);
		intent.putStringArrayListExtra(PushConstants.EXTRA_TAGS, new ArrayList<String>(list));
		context.sendBroadcast(intent);
	}

	public static void delTags(Context context, List<String> list) {
		synchronized (tags) {
			tags.removeAll(list);
		}
		Intent intent = receive(context, PushConstants.METHOD_DEL_TAGS);
		intent.putStringArrayListExtra(PushConstants.EXTRA_TAGS, new ArrayList<String>(list));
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
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE).setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
		intent.putExtra(PushConstants.EXTRA_MSGID, Integer.toString(nextRequestId()));
		context.sendBroadcast(intent);
	}

	private static Intent receive(Context context, String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, Integer.toString(nextRequestId()));
		return intent;
	}

	private static synchronized int nextRequestId() {
		return ++requestId;
	}
}
