// Stand-in for the Baidu Frontia push receiver base: turns PushManager's broadcasts into the seven callbacks.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = FrontiaPushMessageReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushConstants.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING), intent.getStringExtra(PushConstants.EXTRA_MSGID));
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT), intent.getStringExtra(PushConstants.EXTRA_EXTRA));
		} else if (PushConstants.ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
			int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			String requestId = intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID);
			List<String> tags = intent.getStringArrayListExtra(PushConstants.EXTRA_TAGS);
			if (tags == null) {
				tags = new ArrayList<String>();
			}
			if (PushConstants.METHOD_BIND.equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), requestId);
			} else if (PushConstants.METHOD_UNBIND.equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if (PushConstants.METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, tags, new ArrayList<String>(), requestId);
			} else if (PushConstants.METHOD_DEL_TAGS.equals(method)) {
				onDelTags(context, errorCode, tags, new ArrayList<String>(), requestId);
			} else if (PushConstants.METHOD_LIST_TAGS.equals(method)) {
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

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
