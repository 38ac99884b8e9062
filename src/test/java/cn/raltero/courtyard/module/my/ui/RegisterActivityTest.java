/*
 * Tests registration through helpers that run in a fixed order. openRegister reaches the register
 * screen from the login screen and fills in the form. pickCommunity presses register, answers the
 * server's first reply by choosing a community in the search screen, and hands the result back.
 * pressRegister then presses again and waits for the outcome. The tests cover a plain
 * registration, text kept as typed, an owner's phone choosing its house from a dialog, a phone
 * already registered, and a failed community search that empties the list.
 */
package cn.raltero.courtyard.module.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.home.search.ui.SearchActivity;
import standin.Server;

/** 注册：手机号、昵称校验，选小区（9999），选房屋（8888），保存后自动登录 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * The action of the main tab screen that a finished registration opens.
	 */
	static final String MAIN_TAB = "cn.raltero.courtyard.action.MAIN_TAB";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/** Opens the register screen from the login screen's link and fills it in. */
	static Activity openRegister(String tel, String password, String nickname) throws Exception {
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		intent.putExtra("extra_from", 2019);
		// The register screen is reached through the login screen's register link, as a user would
		// reach it.
		Activity login = Screens.open(intent);
		login.findViewById(R.id.register).performClick();
		Activity register = Screens.open(shadowOf(login).getNextStartedActivity());
		((EditText) register.findViewById(R.id.phoneNumEt)).setText(tel);
		((EditText) register.findViewById(R.id.password_et)).setText(password);
		((EditText) register.findViewById(R.id.password_again_et)).setText(password);
		((EditText) register.findViewById(R.id.nickNameEt)).setText(nickname);
		return register;
	}

	/**
	 * Presses register: the server's 9999 makes the screen open the community search for a result; there the first
	 * community found for "阳光" is picked and its result fed back. Returns the community field's text.
	 */
	static String pickCommunity(Activity register) throws Exception {
		// The shadow is kept so the search result can be fed back to this same activity.
		final ShadowActivity screen = shadowOf(register);
		register.findViewById(R.id.registerButton).performClick();
		// The first press does not register: it starts the community search for a result with
		// request code 9003, which the wait looks for while ignoring other starts.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the entry in place so that getNextStartedActivityForResult below can
				// take it.
				ShadowActivity.IntentForResult started = screen.peekNextStartedActivityForResult();
				return started != null && started.requestCode == 9003;
			}
		});
		ShadowActivity.IntentForResult search = screen.getNextStartedActivityForResult();

		Activity searchScreen = Screens.open(search.intent);
		((EditText) searchScreen.findViewById(R.id.searchEt)).setText("阳光");
		final ListView list = (ListView) searchScreen.findViewById(R.id.list);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two communities in the server data match 阳光; waiting for both means the search
				// result is shown, not an empty or stale list.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Picking row 0 sets the screen's result and finishes it.
		shadowOf(list).performItemClick(0);
		assertTrue(searchScreen.isFinishing());
		// Robolectric does not pass results between activities on its own, so the search screen's
		// result code and intent are handed to register by hand.
		screen.receiveResult(search.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
		return ((TextView) register.findViewById(R.id.choose_commuity)).getText().toString();
	}

	/**
	 * Used for the press after a community is picked; it returns the started intent, or null when
	 * the screen shows a dialog instead.
	 */
	static Intent pressRegister(final Activity register) throws Exception {
		register.findViewById(R.id.registerButton).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Ends on a finished screen for success, or on any dialog, which may be a refusal
				// or the house list.
				return register.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return shadowOf(register).getNextStartedActivity();
	}

	@Test
	public void registerPicksACommunityThenLogsIn() throws Exception {
		Activity register = openRegister("13500135000", "abc123", "新邻居");
		// The community field must show the name stored for community 1.
		assertEquals(Server.find("communities", "communityId", 1).get("organName"), pickCommunity(register));
		Intent next = pressRegister(register);
		assertEquals(MAIN_TAB, next.getAction());
		// A phone with no house registers as type 5; the owner's phone below gets type 2.
		assertEquals(5, next.getIntExtra("userType", 0));
		assertEquals("13500135000", UserPrefs.getInstance().getAccountName());

		Map<String, Object> stored = Server.find("users", "tel", "13500135000");
		assertEquals("新邻居", stored.get("nickname"));
		// String.valueOf lets the id compare equal whatever type the server stored it as.
		assertEquals("1", String.valueOf(stored.get("jobCommunity")));

		// A later login with the same phone and password succeeds, so the password was stored as
		// typed.
		Activity login = LoginActivityTest.login("13500135000", "abc123");
		assertEquals(MAIN_TAB, shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void aNicknameWithASpaceAndAPasswordWithAPlusAreKeptAsTyped() throws Exception {
		// A space and a plus must survive form encoding; a plus read back as a space would make
		// the later login fail.
		Activity register = openRegister("13500135000", "abc+123", "新 邻居");
		pickCommunity(register);
		assertEquals(MAIN_TAB, pressRegister(register).getAction());
		assertEquals("新 邻居", Server.find("users", "tel", "13500135000").get("nickname"));

		Activity login = LoginActivityTest.login("13500135000", "abc+123");
		assertEquals(MAIN_TAB, shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void anOwnersPhonePicksItsHouse() throws Exception {
		final Activity register = openRegister("13900139000", "abc123", "新业主");
		pickCommunity(register);
		// For this owner's phone the press shows a dialog listing houses instead of finishing the
		// screen.
		register.findViewById(R.id.registerButton).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog houses = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) houses.getWindow().findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Picking row 0 of the two houses registers the user with house 102.
		shadowOf(list).performItemClick(0);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(MAIN_TAB, next.getAction());
		assertEquals(2, next.getIntExtra("userType", 0));
		assertEquals("102", String.valueOf(Server.find("users", "tel", "13900139000").get("houseId")));
	}

	@Test
	public void aRegisteredPhoneIsRefused() throws Exception {
		Activity register = openRegister("13800138000", "abc123", "又一个");
		// A refused phone starts no screen and shows only an alert.
		assertNull(pressRegister(register));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.verify_fail_str), ((TextView) alert.getWindow().findViewById(R.id.tv_title)).getText().toString());
		assertEquals("该手机号已注册", ((TextView) alert.getWindow().findViewById(R.id.tv_content)).getText().toString());
		// The existing account is still the only one with that phone, so nothing was added.
		assertEquals(1, Server.select("users", "tel", "13800138000").size());
	}

	@Test
	public void aFailedCommunitySearchLeavesNoRowsOfTheLastOne() throws Exception {
		// The search screen is opened directly, not through registration.
		Activity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		final ListView list = (ListView) search.findViewById(R.id.list);
		((EditText) search.findViewById(R.id.searchEt)).setText("阳光");
		waitForRows(list, 2);
		// The search that the new text sets off gets this raw HTTP 500 reply.
		TestServer.answerRaw("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
		((EditText) search.findViewById(R.id.searchEt)).setText("阳光花园");
		// After the failed search the list must drop the two earlier rows instead of keeping them.
		waitForRows(list, 0);
	}

	/**
	 * Waits until the list has an adapter holding exactly the given number of rows.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}
}
