/*
 * Robolectric tests for the IM screens: the contacts list and detail, sending, receiving pushes,
 * chat settings and loading older history. The class keeps its own stack of ActivityControllers to
 * act like Android's back stack: open() pauses the top screen before building the new one, and
 * back() destroys the top and resumes the one below. tearDown unwinds whatever is left. Server
 * rows are seeded through Server, messages already on the phone through stored(), and pushes for a
 * user are handed to PushManager.pushMessage. Waits poll through TestServer.idleUntil;
 * pressAndWait also watches the TaskExecutor pool, so a click's background task and its
 * main-thread answer have both run.
 */
package cn.raltero.courtyard.module.im.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.android.pushservice.PushManager;

import cn.weldabex.lib.async.TaskExecutor;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.ConversationManager;
import cn.raltero.courtyard.module.im.conversation.MessageStore;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.model.ConversationHolder;
import cn.raltero.courtyard.module.im.model.Message2;
import standin.Im;
import standin.Server;

/** 聊天：通讯录、发消息、收消息（推送）、聊天设置、历史消息 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The implicit action that starts a chat; intents built with it are resolved through the
	 * manifest in open().
	 */
	static final String CHAT = "cn.raltero.courtyard.action.CONVERSATION_DETAIL";

	/** The screens opened, the top one last. */
	private final LinkedList<ActivityController> screens = new LinkedList<ActivityController>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
		// the managers are kept from the first test, with its Application: the prefs are made on this one first
		UHomePrefs.getInstance(app);
		// Clearing the stored contacts makes every test load the address book from the server
		// again.
		ContactManager.getInstance(app).clearContacts();
	}

	@After
	public void tearDown() {
		while (!screens.isEmpty()) {
			back();
		}
	}

	/** Opens the screen the Intent names over the one on top, as Android would: the one below pauses. */
	private Activity open(Intent intent) throws Exception {
		// Resolving through the package manager lets implicit intents such as CHAT map to a class;
		// the assertion fails when nothing in the manifest matches.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity in the manifest for " + intent, info);
		if (!screens.isEmpty()) {
			// The screen below is paused before the new one is built, in the same order Android
			// uses.
			screens.getLast().pause();
		}
		Class type = Class.forName(info.activityInfo.name);
		ActivityController controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return (Activity) controller.get();
	}

	/** Opens what the activity started last. */
	private Activity next(Activity activity) throws Exception {
		// Takes the most recent recorded intent and removes it; a test that expected a start fails
		// here when none was recorded.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return open(intent);
	}

	/** Leaves the top screen: the one below resumes. */
	private void back() {
		// The top controller is removed and then paused, stopped and destroyed in lifecycle order;
		// the screen below is resumed, so anything it reloads on resume runs then.
		screens.removeLast().pause().stop().destroy();
		if (!screens.isEmpty()) {
			screens.getLast().resume();
		}
	}

	/** The conversations screen as the "my" tab opens it. */
	private Activity openSessions() throws Exception {
		return open(new Intent(app, SessionActivity.class));
	}

	/** The contacts screen from the conversations' title bar, once the server's address book is shown. */
	private Activity openContacts() throws Exception {
		Activity sessions = openSessions();
		sessions.findViewById(R.id.RButton).performClick();
		final Activity contacts = next(sessions);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Eight letter groups means the server's address book has been loaded and drawn.
				return groups(contacts).size() == 8;
			}
		});
		return contacts;
	}

	/** A chat as the other screens start it (exchange, rides, a neighbour's list), the contacts loaded first. */
	private Activity openChat(String userId) throws Exception {
		// The contacts are loaded and the contacts screen is left again, so the chat opens over
		// the conversations screen with the address book already stored.
		openContacts();
		back();
		return open(new Intent(CHAT).putExtra("extra_data", userId));
	}

	static List<String> groups(Activity contacts) {
		ExpandableListAdapter adapter = ((ExpandableListView) contacts.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Each group item is its letter; the result reads like "L: " followed by the names in
			// that group.
			StringBuilder group = new StringBuilder((String) adapter.getGroup(i)).append(':');
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				group.append(' ').append(text(adapter.getChildView(i, j, false, null, null), R.id.name));
			}
			names.add(group.toString());
		}
		return names;
	}

	static boolean shown(View view, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Row i of a list as it is drawn. */
	static View row(Activity activity, int listId, int i) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(i, null, list);
	}

	static int rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// A list with no adapter yet counts as zero rows, so waits can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void waitForRows(final Activity chat, final int count) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat, R.id.chat_chatroom_listview) == count;
			}
		});
	}

	/** Presses the view and waits until the engine has run the task it sends and the screen has had the answer. */
	static void pressAndWait(View view) throws Exception {
		final ThreadPoolExecutor engine = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		// The pool's completed count is recorded before the click, so only tasks that finish after
		// the press can end the wait.
		final long done = engine.getCompletedTaskCount();
		view.performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least one more finished task, and for no task that is still queued
				// or running. For example, with done at 5 the click makes taskCount 6; the wait
				// ends once completedTaskCount reaches 6.
				return engine.getCompletedTaskCount() > done && engine.getTaskCount() == engine.getCompletedTaskCount();
			}
		});
		// Runs what the finished task posted back to the main thread, so the screen shows its
		// answer before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float y) {
		// One event at the horizontal middle of the view and height y, with down and event times
		// both 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
	}

	/** Hands the server's pushes for the user to the app's push receiver. */
	void deliverPushes(String userId) {
		for (String push : Im.pushes(userId)) {
			// Each stored push string is delivered separately, in the order Im returns them.
			PushManager.pushMessage(app, push);
		}
	}

	/** A message a neighbour has sent to the signed-in user, kept by the server for the push. */
	static void neighbourSends(String senderId, String content) {
		// Addressed to user "1", the signed-in user, with the time set to now.
		Server.insert("imMessages", Server.map("senderId", senderId, "receiverId", "1", "type", "101800", "contentType", "1",
				"content", content, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	/** A message kept on the phone from an earlier chat. */
	void stored(String senderId, String receiverId, String body, String time, boolean sent) {
		Message2 message = new Message2();
		message.setChatType(1);
		// Seeded messages are already read; sent gives their outgoing flag, and false makes a
		// message show as failed with a resend button.
		message.setReadFlag(1);
		message.setSenderId(senderId);
		message.setReceiverId(receiverId);
		message.setBody(body);
		message.setSendTime(time);
		message.setOutgoing(sent);
		MessageStore.getInstance(app).insertMessage(message);
	}

	// ---- contacts ----

	@Test
	public void contactsListTheCommunityByLetterJumpFilterAndOpenTheDetail() throws Exception {
		final Activity contacts = openContacts();
		assertEquals(Arrays.asList("A: Amy", "C: 陈晓", "L: 刘洋 李四", "S: 孙丽", "W: 王五", "Y: 业主张三", "Z: 周杰 赵六", "#: 1号楼管家"),
				groups(contacts));

		// the letter bar: holding L shows the letter and puts its group on top
		final ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandableListView);
		View bar = contacts.findViewById(R.id.letterListView);
		// The bar is split into 27 equal slots, and (11 + 0.5) / 27 of its height is the middle of
		// slot 11, which is L when A is slot 0.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * (11 + 0.5f) / 27);
		assertEquals("L", text(contacts, R.id.tvLetter));
		assertTrue(contacts.findViewById(R.id.tvLetter).isShown());
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Position 4 is the L group header: A and its one contact take positions 0 and 1,
				// and C and its one contact take 2 and 3.
				return list.getFirstVisiblePosition() == 4;
			}
		});
		touch(bar, MotionEvent.ACTION_UP, 0);
		// Two seconds after the finger lifts, the letter overlay is hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(!contacts.findViewById(R.id.tvLetter).isShown());

		// a contact opens the detail
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		Activity detail = next(contacts);
		assertEquals(ContactDetailActivity.class, detail.getClass());
		assertEquals("李四", text(detail, R.id.name1));
		assertEquals("1栋2单元，喜欢下棋", text(detail, R.id.desc));
		back();

		// search by name or phone
		((EditText) contacts.findViewById(R.id.searchEt)).setText("王");
		// Any search text hides the grouped list and shows the flat result list.
		assertEquals(View.GONE, contacts.findViewById(R.id.contact_layout).getVisibility());
		assertEquals(1, rows(contacts, R.id.normal_list));
		assertEquals("王五", text(row(contacts, R.id.normal_list, 0), R.id.name));
		((EditText) contacts.findViewById(R.id.searchEt)).setText("1380013800");
		// This number prefix matches all eight contacts.
		assertEquals(8, rows(contacts, R.id.normal_list));
		contacts.findViewById(R.id.clearBt).performClick();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.contact_layout).getVisibility());
	}

	@Test
	public void aDetailOpenedBeforeTheContactsLoadAsksTheServerAndOwnProfileHasNoSendButton() throws Exception {
		// Opened by id with no contacts stored yet, the detail gets the contact from the server
		// and stores it, as the ContactManager check below shows.
		final Activity detail = open(new Intent(app, ContactDetailActivity.class).putExtra("contactID", "3"));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.name1).equals("王五");
			}
		});
		assertEquals("周末常去小区广场跑步", text(detail, R.id.desc));
		assertEquals("王五", ContactManager.getInstance(app).loadContact("3").getAuthor());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.send_msg).getVisibility());

		Activity own = open(new Intent(app, ContactDetailActivity.class).putExtra("contactID", "1"));
		// Id "1" is the signed-in user, so the send button is hidden on that profile.
		assertEquals(View.INVISIBLE, own.findViewById(R.id.send_msg).getVisibility());
	}

	@Test
	public void aNeighbourTakenOutOfTheAddressBookLeavesThePhoneOnTheNextRefresh() throws Exception {
		openContacts();
		back();
		assertNotNull(ContactManager.getInstance(app).loadContact("8"));
		// Setting a deleteTime on user 8's address-book row on the server removes that neighbour
		// at the next refresh.
		Server.find("imMailList", "userId", 8).put("deleteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		openContacts();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ContactManager.getInstance(app).loadContact("8") == null;
			}
		});
		// the screen's own load (8005) runs beside the refresh, so the list shown is checked on the next opening
		back();
		// The L group is still shown after user 8 is removed, and contact 2 is still stored.
		assertTrue(groups(openContacts()).contains("L: 李四"));
		assertNull(ContactManager.getInstance(app).findContact("8"));
		assertNotNull(ContactManager.getInstance(app).findContact("2"));
	}

	// ---- send ----

	@Test
	public void aMessageSentFromAContactsDetailShowsAsSentAndLeadsTheConversations() throws Exception {
		Conversation older = new Conversation();
		older.setChatType(1);
		older.setPeerId("3");
		older.setReadFlag(1);
		older.setLastMessage("明天见");
		older.setLastTime("2015-06-01 09:00:00");
		// A second, older conversation, so the test can check that the new one goes above it.
		ConversationManager.getInstance(app).upsertConversation(older);

		Activity contacts = openContacts();
		((EditText) contacts.findViewById(R.id.searchEt)).setText("李四");
		((ListView) contacts.findViewById(R.id.normal_list)).performItemClick(null, 0, 0);
		Activity detail = next(contacts);
		detail.findViewById(R.id.send_msg).performClick();
		Activity chat = next(detail);
		assertEquals("李四", text(chat, R.id.title));
		// Before anything is sent, the chat has just one row, its top row.
		waitForRows(chat, 1);

		((EditText) chat.findViewById(R.id.etMessage)).setText("今晚下棋吗");
		chat.findViewById(R.id.btnSend).performClick();
		// The sent message is added as row 1, under the top row.
		waitForRows(chat, 2);
		View sent = row(chat, R.id.chat_chatroom_listview, 1);
		assertTrue(shown(sent, R.id.chat_item_me_item));
		assertEquals("今晚下棋吗", text(sent, R.id.chat_item_me_chatContent));
		assertTrue(!shown(sent, R.id.chat_item_me_faild));
		// The input is cleared after a successful send.
		assertEquals("", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());

		Map<String, Object> kept = Server.find("imMessages", "receiverId", "2");
		assertEquals("1", kept.get("senderId"));
		assertEquals("今晚下棋吗", kept.get("content"));

		// with a conversation, the contact opens the chat itself
		back();
		back();
		((ListView) contacts.findViewById(R.id.normal_list)).performItemClick(null, 0, 0);
		// Now that a conversation exists, clicking the contact starts the chat directly, with the
		// peer id as extra_data.
		Intent again = shadowOf(contacts).getNextStartedActivity();
		assertEquals(CHAT, again.getAction());
		assertEquals("2", again.getStringExtra("extra_data"));

		// Leaving contacts resumes the conversations screen, which then lists both conversations,
		// the new one first.
		back();
		final Activity sessions = (Activity) screens.getLast().get();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(sessions, R.id.slide_list) == 2 && text(row(sessions, R.id.slide_list, 0), R.id.nickname).equals("李四");
			}
		});
		assertEquals("今晚下棋吗", text(row(sessions, R.id.slide_list, 0), R.id.lastMessage));
		assertEquals("明天见", text(row(sessions, R.id.slide_list, 1), R.id.lastMessage));
	}

	@Test
	public void aFailedMessageIsSentAgainFromItsResendButtonAndThenShowsAsSent() throws Exception {
		stored("1", "2", "车位的事", "2015-06-01 10:00:00", false);
		Activity chat = openChat("2");
		// The top row plus the one stored message.
		waitForRows(chat, 2);
		View failed = row(chat, R.id.chat_chatroom_listview, 1);
		assertTrue(shown(failed, R.id.chat_item_me_faild));
		assertTrue(shown(failed, R.id.chat_item_me_resend));

		// The resend runs on the task pool, so the check waits for that task and its answer.
		pressAndWait(failed.findViewById(R.id.chat_item_me_resend));
		assertTrue(!shown(row(chat, R.id.chat_chatroom_listview, 1), R.id.chat_item_me_faild));
		assertEquals(2, rows(chat, R.id.chat_chatroom_listview));
		assertEquals("车位的事", Server.find("imMessages", "receiverId", "2").get("content"));
		Conversation conversation = new Conversation();
		conversation.setChatType(1);
		conversation.setPeerId("2");
		ConversationHolder page = new ConversationHolder();
		page.setConversation(conversation);
		// The stored message, saved with outgoing false, now reads as outgoing.
		assertTrue(((Message2) MessageStore.getInstance(app).queryMessages(page, "1").get(0)).isOutgoing());
	}

	@Test
	public void emptyInputIsIgnoredAndAMessageTheServerRefusesIsNeitherShownNorKept() throws Exception {
		Activity chat = openChat("2");
		waitForRows(chat, 1);
		// Pressing send with no text adds no row, as the row count asserted below shows.
		chat.findViewById(R.id.btnSend).performClick();

		// 李四 has left the address book since the phone last refreshed it
		Server.find("imMailList", "userId", 2).put("deleteTime", "2015-06-05 08:00:00");
		((EditText) chat.findViewById(R.id.etMessage)).setText("在吗");
		pressAndWait(chat.findViewById(R.id.btnSend));
		assertEquals(1, rows(chat, R.id.chat_chatroom_listview));
		// The refused message is neither drawn nor kept on the server.
		assertTrue(Server.table("imMessages").isEmpty());
	}

	@Test
	public void aChatWithSomeoneNotInTheAddressBookCloses() throws Exception {
		openContacts();
		back();
		// User 21 is not in the address book, so the chat finishes as soon as it opens.
		Activity chat = open(new Intent(CHAT).putExtra("extra_data", "21"));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aVisitorIsAskedToSignInInsteadOfChatting() throws Exception {
		Activity contacts = openContacts();
		// With the user type set to 5 after the contacts load, the send button shows a dialog and
		// starts no screen.
		CommonPrefs.getInstance().setUserType(5);
		((EditText) contacts.findViewById(R.id.searchEt)).setText("王五");
		((ListView) contacts.findViewById(R.id.normal_list)).performItemClick(null, 0, 0);
		Activity detail = next(contacts);
		detail.findViewById(R.id.send_msg).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// ---- receive ----

	@Test
	public void aPushedMessageBadgesItsConversationUntilTheChatIsOpened() throws Exception {
		openContacts();
		back();
		// After back() the conversations screen is on top again.
		final Activity sessions = (Activity) screens.getLast().get();
		neighbourSends("3", "晚上一起散步吗");
		deliverPushes("1");
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(sessions, R.id.slide_list) == 1 && shown(row(sessions, R.id.slide_list, 0), R.id.unreadCount);
			}
		});
		View conversation = row(sessions, R.id.slide_list, 0);
		assertEquals("王五", text(conversation, R.id.nickname));
		assertEquals("晚上一起散步吗", text(conversation, R.id.lastMessage));
		// One unread message from user 3 gives a badge of 1.
		assertEquals("1", text(conversation, R.id.unreadCount));

		((ListView) sessions.findViewById(R.id.slide_list)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(sessions).getNextStartedActivity();
		assertEquals(CHAT, intent.getAction());
		final Activity chat = open(intent);
		waitForRows(chat, 2);
		View message = row(chat, R.id.chat_chatroom_listview, 1);
		assertTrue(shown(message, R.id.chat_item_friend_item));
		assertEquals("王五", text(message, R.id.chat_item_friend_name));
		assertEquals("晚上一起散步吗", text(message, R.id.chat_item_friend_chatcontent));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Opening the chat sets the conversation's unread count back to 0.
				return ConversationManager.getInstance(app).findConversation("3").getUnreadCount() == 0;
			}
		});

		// while the chat is open, the next message shows there at once
		neighbourSends("3", "七点楼下见");
		deliverPushes("1");
		// With the chat open, the next push adds a row straight away.
		waitForRows(chat, 3);
		assertEquals("七点楼下见", text(row(chat, R.id.chat_chatroom_listview, 2), R.id.chat_item_friend_chatcontent));

		back();
		// When the chat is left, the conversation row shows the latest message and no badge.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				View conversation = row(sessions, R.id.slide_list, 0);
				return text(conversation, R.id.lastMessage).equals("七点楼下见") && !shown(conversation, R.id.unreadCount);
			}
		});
	}

	@Test
	public void pushesForSomeoneElseOrFromStrangersAreDroppedAndAMutedChatGetsNoBadge() throws Exception {
		openContacts();
		back();
		final Activity sessions = (Activity) screens.getLast().get();
		// The conversation with user 4 is muted before any of its messages arrive.
		ConversationManager.getInstance(app).muteConversation("4", false);
		Server.insert("imMessages", Server.map("senderId", "3", "receiverId", "2", "content", "给李四的", "createTime", "2015-06-01 10:00:00"));
		// A push addressed to user 2 is delivered under user 2 and is dropped; so is one from user
		// 21, who is not a contact.
		deliverPushes("2");
		neighbourSends("21", "陌生人");
		deliverPushes("1");
		neighbourSends("4", "快递到了");
		deliverPushes("1");
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(sessions, R.id.slide_list) == 1 && text(row(sessions, R.id.slide_list, 0), R.id.lastMessage).equals("快递到了");
			}
		});
		View muted = row(sessions, R.id.slide_list, 0);
		assertEquals("赵六", text(muted, R.id.nickname));
		assertTrue(!shown(muted, R.id.unreadCount));
		assertTrue(shown(muted, R.id.notice_ico));
		// Neither dropped push creates a conversation, so the list holds only the muted one.
		assertNull(ConversationManager.getInstance(app).findConversation("3"));
		assertNull(ConversationManager.getInstance(app).findConversation("21"));
	}

	// ---- settings ----

	@Test
	public void theChatSettingsPinAndMuteTheConversationAndClearItsRecord() throws Exception {
		stored("2", "1", "周六下棋", "2015-06-01 10:00:00", true);
		stored("1", "2", "好的", "2015-06-01 10:01:00", true);
		Activity chat = openChat("2");
		// The top row plus the two stored messages.
		waitForRows(chat, 3);
		chat.findViewById(R.id.RButton).performClick();
		Activity settings = next(chat);
		assertEquals("李四", text(settings, R.id.tvNickname));

		View top = settings.findViewById(R.id.sbTop);
		// A down and an up inside each switch view toggles it, here pin and then new-message
		// alerts.
		touch(top, MotionEvent.ACTION_DOWN, 1);
		touch(top, MotionEvent.ACTION_UP, 1);
		View alert = settings.findViewById(R.id.sbNotifyNewMessage);
		touch(alert, MotionEvent.ACTION_DOWN, 1);
		touch(alert, MotionEvent.ACTION_UP, 1);
		Conversation conversation = ConversationManager.getInstance(app).findConversation("2");
		assertTrue(conversation.isPinned());
		assertTrue(!conversation.isAlerting());

		settings.findViewById(R.id.tvClearRecord).performClick();
		// The clear only happens once the dialog's confirm button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		ConversationHolder page = new ConversationHolder();
		page.setConversation(conversation);
		// Once the record is cleared, the query gives null rather than an empty list.
		assertNull(MessageStore.getInstance(app).queryMessages(page, "1"));

		back();
		// Back on the chat only the top row is left, and it reads im_no_more.
		assertEquals(1, rows(chat, R.id.chat_chatroom_listview));
		assertEquals(chat.getString(R.string.im_no_more), text(row(chat, R.id.chat_chatroom_listview, 0), R.id.chat_item_chatTime));
	}

	// ---- history ----

	@Test
	public void olderMessagesLoadWhenTheChatIsScrolledToTheTop() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve messages a minute apart: odd ones come from 2 to 1 and show as received, even
			// ones go from 1 to 2 and show as sent.
			stored(i % 2 == 0 ? "1" : "2", i % 2 == 0 ? "2" : "1", "第" + i + "条", String.format("2015-06-01 10:%02d:00", i), true);
		}
		final Activity chat = openChat("2");
		// The first load shows messages 5 to 12 under the top row.
		waitForRows(chat, 9);
		assertEquals("第5条", text(row(chat, R.id.chat_chatroom_listview, 1), R.id.chat_item_friend_chatcontent));
		assertEquals("第12条", text(row(chat, R.id.chat_chatroom_listview, 8), R.id.chat_item_me_chatContent));

		scrollToTop(chat);
		waitForRows(chat, 14);
		// After the first scroll to the top, messages 1 to 4 fill rows 1 to 4.
		assertEquals("第1条", text(row(chat, R.id.chat_chatroom_listview, 1), R.id.chat_item_friend_chatcontent));
		assertEquals("第4条", text(row(chat, R.id.chat_chatroom_listview, 4), R.id.chat_item_me_chatContent));

		scrollToTop(chat);
		waitForRows(chat, 15);
		// A further scroll finds nothing older, and the top row then reads im_no_more.
		assertEquals(chat.getString(R.string.im_no_more), text(row(chat, R.id.chat_chatroom_listview, 0), R.id.chat_item_chatTime));
	}

	static void scrollToTop(final Activity chat) throws Exception {
		final ListView list = (ListView) chat.findViewById(R.id.chat_chatroom_listview);
		// Jumps to the first row, then waits until it is really the first visible position.
		list.setSelection(0);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFirstVisiblePosition() == 0;
			}
		});
		// Robolectric makes no real scroll, so the listener is told the scroll went idle (state 0,
		// SCROLL_STATE_IDLE); that is what starts the load of older messages.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}
}
