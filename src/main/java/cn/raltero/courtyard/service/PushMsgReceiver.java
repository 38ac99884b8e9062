/*
 * Receives Baidu push callbacks for the app. A successful bind hands the channel and user ids to
 * MessageManager as a task, then lists tags so that onListTags can replace them with the user's
 * community tag. onMessage parses the JSON payload, drops messages the current user sent, posts a
 * notification whose click intent depends on the message type, and passes the message to every
 * registered MessageListener. Listeners live in a static list shared by all instances, and every
 * access to it is synchronized on the list itself.
 */
package cn.raltero.courtyard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.model.PushMessage;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends FrontiaPushMessageReceiver implements ResponseListener {

	private static final String TAG = PushMsgReceiver.class.getSimpleName();

	/**
	 * Loaded from UserPrefs on first use in onMessage; once it is non-empty it is not read again.
	 */
	private String currentUserId;
	/**
	 * Holds MessageListener instances, with no duplicates because addListener checks before
	 * adding.
	 */
	private static List listeners = new ArrayList();

	/**
	 * Each listener gets its own started ListenerNotifier thread. The lock is held only while the
	 * threads are started, not while the listeners run, so delivery order across listeners is not
	 * fixed.
	 */
	private static void notifyListeners(int type, Object data) {
		synchronized (listeners) {
			// The loop body is empty; the update clause takes the next listener and starts its
			// notifier thread.
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); new ListenerNotifier((MessageListener) iterator.next(), type, data).start())
				;
		}
	}

	/**
	 * Always returns a PushMessage, even when parsing fails: fields set before the exception keep
	 * their values and the rest stay at PushMessage's initial values. Absent optional keys become
	 * "" or 0. For example, {"title":"Hi"} sets title "Hi" and description "", then getJSONObject
	 * throws because custom_content is missing, and the error is only logged.
	 */
	private static PushMessage parseMessage(String strMessage) {
		PushMessage pushMessage = new PushMessage();
		try {
			JSONObject msgObj = new JSONObject(strMessage);
			pushMessage.title = msgObj.has("title") ? msgObj.getString("title") : "";
			pushMessage.description = msgObj.has("description") ? msgObj.getString("description") : "";
			JSONObject contentObj = msgObj.getJSONObject("custom_content");
			pushMessage.type = contentObj.has("type") ? contentObj.getInt("type") : 0;
			pushMessage.userId = contentObj.has("userId") ? contentObj.getString("userId") : "";
			pushMessage.sendUserId = contentObj.has("sendUserId") ? contentObj.getString("sendUserId") : "";
			pushMessage.serviceId = contentObj.has("serviceId") ? contentObj.getString("serviceId") : "";
			pushMessage.contentType = contentObj.has("contentType") ? contentObj.getInt("contentType") : 0;
			pushMessage.content = contentObj.has("content") ? contentObj.getString("content") : "";
			pushMessage.createTime = contentObj.has("createTime") ? contentObj.getString("createTime") : "";
		} catch (JSONException e) {// 有可能不是消息message，不需要做处理
			Logger.debug(TAG, e.getMessage());
		}
		return pushMessage;
	}

	/**
	 * 加入统一消息监听器
	 * @param listener
	 */
	public static void addListener(MessageListener listener) {
		synchronized (listeners) {
			// contains compares with equals, so registering the same listener twice has no effect.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		if (errorCode == 0) {// 绑定成功
			// The task carries the channel and user ids joined by "##", for example channel "c1"
			// and user "u9" give "c1##u9". This receiver is set as the task's ResponseListener.
			final Task task = new Task();
			task.setPriority(8010);
			task.setData(channelId + "##" + userId);
			task.setListener(this);
			MessageManager.getInstance().onTaskFinished(task);
			// The result arrives in onListTags, which swaps the existing tags for the community
			// tag.
			PushManager.listTags(context);
		} else {
			// A failed bind starts the push work again, and the new result comes back through
			// onBind.
			PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
		}
		
		Logger.debug(TAG, userId + ":" + channelId);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		// 删除已有的标签
		if (tags != null && tags.size() > 0) {
			// delTags and setTags are issued one after the other without waiting; their result
			// callbacks, onDelTags and onSetTags, do nothing here.
			PushManager.delTags(context, tags);
		}
		// 设置新的标签
		List tagList = new ArrayList();
		// Exactly one tag is set, even when no tags were listed. For example, community id 12
		// gives "UHOME#COMMUNITY#12".
		tagList.add("UHOME#COMMUNITY#" + UserPrefs.getInstance().getKeyCommunityId());
		PushManager.setTags(context, tagList);
	}

	@Override
	public void onMessage(Context context, String strMessage, String msgId) {
		// A null or empty message skips everything except the debug log at the end.
		if (!TextUtils.isEmpty(strMessage)) {
			final PushMessage pushMsg = parseMessage(strMessage);
			// 自己发送的消息不收到通知
			final String sendUserId = pushMsg.sendUserId;
			if (StringUtils.isEmpty(currentUserId)) {
				currentUserId = UserPrefs.getInstance().getUserId();
			}
			// A message the current user sent is dropped completely: no notification is shown and
			// no listener is called.
			boolean myOwnMsg = sendUserId.equals(currentUserId);
			if (!myOwnMsg) {
				// 此类型消息不发送通知
				if (pushMsg.type != 101800) {
					final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle(pushMsg.title).setContentText(pushMsg.description).setTicker(pushMsg.title)
							.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)// 此属性决定对Headsup显示的支持
							.setAutoCancel(true).setOngoing(false)// 设为true，notification
																	// 将无法通过左右滑动的方式清除
							.setDefaults(Notification.DEFAULT_VIBRATE)// （使用默认震动）
							.setSmallIcon(R.drawable.notification_icon);
					
					// Create local intent to handle the click
					Intent intent = new Intent();
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
					// outside an activity. CLEAR_TOP brings an existing instance forward by
					// clearing the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Integer.valueOf throws NumberFormatException for a non-numeric serviceId,
					// including the "" default. It is caught and logged, and the intent then
					// lacks that extra. Types not listed keep an intent with
					// flags only.
					try {
					// Each type picks an action and its extras. For example, type 100500 with
					// serviceId "37" gives EXPRESS_RECEIVE_DETAIL with extra_data 37. Types 100310
					// and 100410 pass sendUserId instead, 100100 passes serviceId unconverted, and
					// 101000 adds no extra.
					switch (pushMsg.type) {
					case 100100:
						intent.setAction("cn.raltero.courtyard.action.NEW_DETAIL");
						intent.putExtra("extra_info_url", pushMsg.serviceId);
						break;
					case 100200:
						intent.setAction("cn.raltero.courtyard.action.ACTIVITY_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100210:
						intent.setAction("cn.raltero.courtyard.action.ACTIVITY_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100300:
						intent.setAction("cn.raltero.courtyard.action.OTHER_EXCHANGE");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100310:
						intent.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
						intent.putExtra("extra_data", pushMsg.sendUserId);
						break;
					case 100400:
						intent.setAction("cn.raltero.courtyard.action.OTHER_ROUTE");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100410:
						intent.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
						intent.putExtra("extra_data", pushMsg.sendUserId);
						break;
					case 100500:
						intent.setAction("cn.raltero.courtyard.action.EXPRESS_RECEIVE_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100600:
						intent.setAction("cn.raltero.courtyard.action.EXPRESS_SEND_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					case 100700:
						intent.setAction("cn.raltero.courtyard.action.APPOINTMENT_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						intent.putExtra("extra_title", pushMsg.description);
						intent.putExtra("extra_other", 0);
						break;
					case 101000:
						intent.setAction("cn.raltero.courtyard.action.BILL_LIST");
						break;
					case 101300:
						intent.setAction("cn.raltero.courtyard.action.GROUPBUY_DETAIL");
						intent.putExtra("extra_data", Integer.valueOf(pushMsg.serviceId));
						break;
					}
					} catch (NumberFormatException e) {
						Logger.debug(TAG, e.getMessage());
					}
					// With flag 0, an intent equal in action and flags under the same request code
					// would return the earlier PendingIntent with its old extras. A random code
					// from 0 to 99999 makes such a clash unlikely, but it does not rule one out.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100000), intent, 0);// 使用不同的id，防止pendingintent被取消
					
					// 通知事件处理
					builder.setContentIntent(pendingIntent);
					Notification notifi = builder.build();
					// This is an assignment, not an OR, so FLAG_AUTO_CANCEL is the only flag left
					// from the builder's result.
					notifi.flags = Notification.FLAG_AUTO_CANCEL;
					// A random id from 0 to 99999 usually gives each message its own notification;
					// a repeated id replaces the earlier notification.
					int notifId = (int) (Math.random() * 100000);
					mNM.notify(notifId, notifi);
				}
				// 通知监听
				notifyListeners(pushMsg.type, pushMsg);
			}
		}
		// The raw message is logged even when it was empty or dropped.
		Logger.debug(TAG, strMessage);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {

	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Unbinding is only logged; no state changes here.
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Logger.debug(TAG, responseString);
	}

	@Override
	public final void onResponse(Task task, Response response) {
		// A new thread is started for every task response, and it only shows a toast for the
		// network error codes.
		new Thread(new NetErrorRunnable(this, response)).start();
	}
}
