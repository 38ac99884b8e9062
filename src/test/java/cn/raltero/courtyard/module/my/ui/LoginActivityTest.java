/*
 * Tests the login screen through a helper that types a phone and password, presses login and waits
 * for the outcome. The tests check what the prefs hold after a good login, that a wrong password
 * leaves a visitor and shows the server's message, and that empty fields are refused on screen.
 * login is public and static, and other tests call it to get a server session.
 */
package cn.raltero.courtyard.module.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import standin.Server;

/** 登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/** Opens the login screen as the start screen does, types the phone and password and presses login. */
	public static Activity login(String tel, String password) throws Exception {
		// The screen is opened by its action name rather than its class, with the same extra the
		// start screen gives.
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		intent.putExtra("extra_from", 2019);
		final Activity activity = Screens.open(intent);
		((EditText) activity.findViewById(R.id.account_et)).setText(tel);
		((EditText) activity.findViewById(R.id.psw_et)).setText(password);
		// The count is read before the press, so the wait ends only on a new toast, whether it
		// comes from a server refusal or an on-screen check.
		final int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.login).performClick();
		// Runs the main-thread tasks due within the next 10 ms, such as those the press posted,
		// before the polling wait begins.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Ends on either outcome: a good login finishes the screen, and a refusal shows a
				// toast while the screen stays open.
				return activity.isFinishing() || ShadowToast.shownToastCount() > toasts;
			}
		});
		return activity;
	}

	@Test
	public void loginSavesTheUserAndOpensTheMainTabs() throws Exception {
		Activity activity = login("13800138000", "123456");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.MAIN_TAB", next.getAction());
		// The userType extra matches the type saved to CommonPrefs below.
		assertEquals(2, next.getIntExtra("userType", 0));

		assertEquals("13800138000", UserPrefs.getInstance().getAccountName());
		assertEquals("业主张三", UserPrefs.getInstance().getNickname());
		assertEquals("1", UserPrefs.getInstance().getKeyCommunityId());
		assertEquals(2, CommonPrefs.getInstance().getUserType());
		assertEquals(1L, CommonPrefs.getInstance().getCommunityId());
		assertEquals("阳光花园", CommonPrefs.getInstance().getCommunityName());
		assertEquals("13800138000", CommonPrefs.getInstance().getLoginInfo().getTitle());
		assertTrue(CommonPrefs.getInstance().getLoginInfo().isChecked());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity activity = login("13800138000", "654321");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The stored type stays -1, the visitor type, so no login data was saved.
		assertEquals(-1, CommonPrefs.getInstance().getUserType());
	}

	@Test
	public void emptyPhoneOrPasswordIsCaughtOnScreen() throws Exception {
		Activity activity = login("", "123456");
		assertEquals(activity.getString(R.string.user_name_no_empty), ShadowToast.getTextOfLatestToast());
		// Each call opens a new login screen and reads the toast count afresh, so the previous
		// call's toast cannot end this wait.
		activity = login("13800138000", "");
		assertEquals(activity.getString(R.string.user_password_no_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
