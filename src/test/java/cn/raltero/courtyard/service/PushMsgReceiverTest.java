package cn.raltero.courtyard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.model.PushMessage;

import com.baidu.android.pushservice.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
	private Application app;
	private ServiceController<UhomePushService> service;
	/**
	 * Synchronized wrappers, so the handler's adds and the test thread's polling reads go through
	 * the same lock.
	 */
	private final List<Integer> types = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Object> payloads = Collections.synchronizedList(new ArrayList<Object>());

	@Before
	public void setUp() {
		TestServer.start();
		Server.reset();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
		// The listener is not stored; the tests rely on constructing it being enough to receive
		// results.
		new ForwardingListener(new ResultHandler() {
			public void onResult(int type, Object data) {
				// The payload is added before the type, so once a test sees a type,
				// payloads.get(0) already exists.
				payloads.add(data);
				types.add(Integer.valueOf(type));
			}
		});
	}

	@After
	public void tearDown() {
		// Only the binding test builds the service; running is cleared before it is destroyed.
		if (service != null) {
			UhomePushService.running = false;
			service.destroy();
		}
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The type is inserted as a bare JSON number and userId is always "1"; title and sendUserId go
	 * in unescaped, so they must not contain quotes. Example: serviceId 7 is the id the tapped
	 * notification carries as extra_data.
	 */
	private static String message(String type, String sendUserId, String title) {
		return "{\"title\":\"" + title + "\",\"description\":\"周六上午九点小区广场\",\"custom_content\":{\"type\":" + type
				+ ",\"userId\":\"1\",\"sendUserId\":\"" + sendUserId + "\",\"serviceId\":\"7\",\"content\":\"" + title + "\"}}";
	}

	@Test
	public void boundPushServiceSubmitsItsTokenToTheServer() throws Exception {
		// as the main screen starts it
		UhomePushService.running = true;
		Intent intent = new Intent(app, UhomePushService.class);
		intent.setAction("cn.raltero.courtyard.service.UhomePushService");
		service = Robolectric.buildService(UhomePushService.class, intent).create();

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the token, standin-channel##standin-user, and at least one tag must be
				// present before the assertions run.
				return Server.find("pushTokens", "tokenCode", PushManager.CHANNEL_ID + "##" + PushManager.USER_ID) != null
						&& !PushManager.currentTags().isEmpty();
			}
		});
		Map<String, Object> token = Server.find("pushTokens", "tokenCode", "standin-channel##standin-user");
		assertEquals("1", token.get("isOpen"));
		assertEquals("2", token.get("fromCode"));
		assertTrue(PushManager.currentTags().contains("UHOME#COMMUNITY#1"));
	}

	@Test
	public void messagePostsANotificationAndReachesTheListeners() throws Exception {
		PushManager.pushMessage(app, message("100200", "2", "邻里义卖活动"));

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !types.isEmpty();
			}
		});
		assertEquals(1, notifications().size());
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals("邻里义卖活动", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent click = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("cn.raltero.courtyard.action.ACTIVITY_DETAIL", click.getAction());
		assertEquals(7, click.getIntExtra("extra_data", 0));
		assertEquals(Integer.valueOf(100200), types.get(0));
		assertEquals("邻里义卖活动", ((PushMessage) payloads.get(0)).title);
	}

	@Test
	public void ownMessagesAreDroppedAndChatMessagesOnlyReachTheListeners() throws Exception {
		// sendUserId "1" equals the message's userId "1", so this message counts as the user's
		// own; type 101800 is the chat message.
		PushManager.pushMessage(app, message("100200", "1", "我自己发布的活动"));
		PushManager.pushMessage(app, message("101800", "2", "你好"));

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !types.isEmpty();
			}
		});
		assertEquals(0, notifications().size());
		// Exactly one recorded type shows that the own message reached no listener.
		assertEquals(1, types.size());
		assertEquals(Integer.valueOf(101800), types.get(0));
		assertNotNull(payloads.get(0));
	}

	@Test
	public void eachNotificationOpensItsScreenWhenTapped() throws Exception {
		// Each pair is a message type and the activity class, relative to the module package, its
		// notification must open.
		String[][] targets = { { "100100", "home.news.ui.NewDetailActivity" }, { "100200", "neighbor.myact.ui.ActDetailActivity" },
				{ "100210", "neighbor.myact.ui.ActDetailActivity" }, { "100300", "neighbor.exchange.ui.ExchangeDetailActivity" },
				{ "100310", "im.ui.ConversationActivity" }, { "100400", "neighbor.ride.ui.RouteDetailActivity" },
				{ "100410", "im.ui.ConversationActivity" }, { "100500", "preferred.express.ui.ExpressReceiveDetailActivity" },
				{ "100600", "preferred.express.ui.ExpressSendDetailActivity" }, { "100700", "home.appointment.ui.AppointmentDetailActivity" },
				{ "101000", "my.bill.ui.BillActivity" }, { "101300", "preferred.groupbuy.ui.GroupBuyDetailActivity" } };
		for (int i = 0; i < targets.length; i++) {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			PushManager.pushMessage(app, message(targets[i][0], "2", "通知" + i));
			TestServer.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return notifications().size() == 1;
				}
			});
			notifications().getAllNotifications().get(0).contentIntent.send();
			Intent opened = shadowOf(app).getNextStartedActivity();
			// The intent may name only an action, so it is resolved against the manifest; the
			// failure message is the message type.
			assertEquals(targets[i][0], "cn.raltero.courtyard.module." + targets[i][1],
					app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
		}
	}
}
