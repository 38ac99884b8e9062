/*
 * Drives the suggestion screens against the test server: submitting one suggestion of each type,
 * the history list, the detail thread with its replies, and refusals made on screen or by the
 * server. setUp starts the server, resets its tables and the prefs, then logs in so requests carry
 * a session. The helpers open a screen, act on it and then idle the main looper through
 * TestServer.idleUntil until an adapter fills or a new toast appears. Assertions then read the
 * stored rows back from the Server tables.
 */
package cn.raltero.courtyard.module.my.suggest;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 投诉建议：提交、反馈记录、详情和回复 */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	@Before
	public void setUp() throws Exception {
		// The order matters: the login in the last step sends a request, so the server must
		// already be running and its tables reset.
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		// the server knows the user by the session of a real login
		LoginActivityTest.login("13800138000", "123456");
	}

	/** The history screen as the my tab opens it, once its list has loaded. */
	static ActivityController<SuggestHistoryListActivity> openHistory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestHistoryListActivity.class);
		// setup() takes the activity through create, start and resume, so its list request is
		// already sent when waitForList begins idling.
		ActivityController<SuggestHistoryListActivity> history = Robolectric.buildActivity(SuggestHistoryListActivity.class, intent).setup();
		waitForList(history.get());
		return history;
	}

	/**
	 * Waits until the history list shows at least one row; the list must already have an adapter,
	 * because getAdapter() is read without a null check.
	 */
	static void waitForList(final Activity history) throws Exception {
		final ListView list = (ListView) history.findViewById(R.id.list);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
	}

	/**
	 * The caller reads the toast count before acting, so only a toast shown after that moment ends
	 * the wait and an earlier one cannot.
	 */
	static void waitForToast(int toasts) throws Exception {
		// Copied into a final local because the anonymous Callable can only capture final
		// variables.
		final int before = toasts;
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
	}

	/** Presses the history screen's new button, picks the type, types the text and submits. */
	static Activity submit(Activity history, int typeId, String text) throws Exception {
		// The history screen's RButton starts the new-suggestion screen, which Screens.open then
		// builds from the recorded intent.
		history.findViewById(R.id.RButton).performClick();
		Activity suggest = Screens.open(shadowOf(history).getNextStartedActivity());
		suggest.findViewById(typeId).performClick();
		((EditText) suggest.findViewById(R.id.suggest_et)).setText(text);
		// The count is taken just before submit, so the wait ends on the toast this submit causes,
		// whether success or the server's refusal.
		int toasts = ShadowToast.shownToastCount();
		suggest.findViewById(R.id.RButton).performClick();
		waitForToast(toasts);
		return suggest;
	}

	@Test
	public void submitsASuggestionOfEachType() throws Exception {
		Activity history = openHistory().get();
		// types and codes are parallel arrays: the button at index i must store the code at the
		// same index, for example suggest_type3 with 1020.
		int[] types = { R.id.suggest_type1, R.id.suggest_type2, R.id.suggest_type3, R.id.suggest_type4 };
		String[] codes = { "1000", "1010", "1020", "1030" };
		for (int i = 0; i < types.length; i++) {
			Activity suggest = submit(history, types[i], "意见 " + codes[i]);
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			// A successful submit closes the suggestion screen.
			assertTrue(suggest.isFinishing());
			Map<String, Object> row = Server.find("suggestions", "context", "意见 " + codes[i]);
			assertEquals(codes[i], row.get("sugType"));
			// Each stored row belongs to the account logged in during setUp, whose id is 1.
			assertEquals(1, row.get("userId"));
		}
	}

	@Test
	public void historyListsTheUsersSuggestionsNewestFirst() throws Exception {
		// A suggestion by user 9 is inserted so the test can check that the history lists only the
		// logged-in user's own rows.
		Server.insert("suggestions", Server.map("sugId", 7, "userId", 9, "context", "别人的反馈", "sugType", "1000", "createDate", "2015-06-04 10:00:00"));
		ActivityController<SuggestHistoryListActivity> history = openHistory();
		final ListView list = (ListView) history.get().findViewById(R.id.list);
		// Only the user's one existing suggestion is listed; the row of user 9 is left out.
		assertEquals(1, list.getAdapter().getCount());

		submit(history.get(), R.id.suggest_type2, "楼道里的灯不亮");
		// Pausing and resuming makes the screen fetch its list again, and the wait below covers
		// that reload.
		history.pause().resume();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Newest first: the row just submitted is at position 0 and the older existing one at
		// position 1.
		assertEquals("楼道里的灯不亮", text(list, 0, R.id.content));
		assertEquals("小区东门的路灯坏了，晚上很黑", text(list, 1, R.id.content));
		assertEquals("2015-06-02 20:15:00", text(list, 1, R.id.date));
	}

	@Test
	public void detailShowsTheRepliesAndAReplyJoinsTheThread() throws Exception {
		Activity history = openHistory().get();
		ListView list = (ListView) history.findViewById(R.id.list);
		// performItemClick needs a row view, so a fresh one for row 0 is built from the adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = openDetail(shadowOf(history).getNextStartedActivity());
		ListView replies = (ListView) detail.findViewById(R.id.list);
		assertEquals("小区东门的路灯坏了，晚上很黑", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		assertEquals(1, replies.getAdapter().getCount());
		// Each reply row reads as sender, colon, text, and the staff reply keeps the sender's
		// name.
		assertEquals("幸福物业: 已安排维修人员明天上午更换", text(replies, 0, R.id.text));

		((EditText) detail.findViewById(R.id.reply)).setText("谢谢，辛苦了");
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.send).performClick();
		waitForToast(toasts);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// The user's own reply joins the thread as row 1, labelled with 我 rather than the
		// nickname.
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("我: 谢谢，辛苦了", text(replies, 1, R.id.text));
		// The server keeps the replies to suggestion 1 in order, so index 1 is the one just sent,
		// stored with the sender's nickname.
		List<Map<String, Object>> stored = Server.select("suggestReplies", "sugId", 1);
		assertEquals(2, stored.size());
		assertEquals("谢谢，辛苦了", stored.get(1).get("context"));
		assertEquals(1, stored.get(1).get("userType"));
		assertEquals("业主张三", stored.get(1).get("userName"));
	}

	@Test
	public void aReplySentAfterTheDetailFailedToLoadJoinsTheThread() throws Exception {
		// The detail request is made to fail with the given message, so the screen opens without a
		// loaded suggestion.
		Server.failNext("http://www.service.example/rest-api/v1/couster-suggest/detail.json", 1, "加载失败");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestHistoryDetailActivity.class);
		// The suggestion id 1 is passed as the intent extra the detail screen reads.
		intent.putExtra("", 1);
		Activity detail = Screens.open(intent);
		// A new test starts with no toasts, so 0 is the count before the failure toast.
		waitForToast(0);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

		((EditText) detail.findViewById(R.id.reply)).setText("什么时候修好？");
		// The send has to work from the id in the intent alone, because the detail never loaded.
		detail.findViewById(R.id.send).performClick();
		// The failure toast was the first toast, so the reply's toast is the second.
		waitForToast(1);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("什么时候修好？", Server.select("suggestReplies", "sugId", 1).get(1).get("context"));
	}

	@Test
	public void emptyTextIsRefusedOnScreen() throws Exception {
		Activity history = openHistory().get();
		// With nothing typed the screen refuses on its own, so the toast is read at once with no
		// wait.
		Activity suggest = submitEmpty(history);
		assertEquals(suggest.getString(R.string.suggest_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
		// Only the one existing suggestion is stored, so nothing reached the server.
		assertEquals(1, Server.table("suggestions").size());

		Intent intent = new Intent(suggest, SuggestHistoryDetailActivity.class);
		intent.putExtra("", 1);
		Activity detail = openDetail(intent);
		// Sending with an empty reply box shows the reply tip, and the thread keeps its single
		// stored reply.
		detail.findViewById(R.id.send).performClick();
		assertEquals(detail.getString(R.string.suggest_reply_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Server.select("suggestReplies", "sugId", 1).size());
	}

	@Test
	public void theServersRefusalIsShown() throws Exception {
		Activity history = openHistory().get();
		// The save request is made to fail with this message, which the screen must show as given
		// while staying open.
		Server.failNext("http://www.service.example/rest-api/v1/couster-suggest/save.json", 1, "今日提交次数已满");
		Activity suggest = submit(history, R.id.suggest_type1, "电梯经常停运");
		assertEquals("今日提交次数已满", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
	}

	/** The detail screen once the suggestion has loaded. */
	static Activity openDetail(Intent intent) throws Exception {
		// Waits until the reply list has an adapter, which marks the suggestion as loaded; unlike
		// waitForList it also accepts an empty thread.
		final Activity detail = Screens.open(intent);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.list)).getAdapter() != null;
			}
		});
		return detail;
	}

	/**
	 * Unlike submit it picks no type and does not wait, because the empty-text check shows its
	 * toast without a server round trip.
	 */
	static Activity submitEmpty(Activity history) throws Exception {
		history.findViewById(R.id.RButton).performClick();
		Activity suggest = Screens.open(shadowOf(history).getNextStartedActivity());
		suggest.findViewById(R.id.RButton).performClick();
		return suggest;
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view for the position from the adapter, so rows that are not laid out
		// on screen can still be read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
