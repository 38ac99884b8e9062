package cn.raltero.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.ui.LoginActivity;
import standin.Server;

/** 启动：引导页、自动登录 */
@RunWith(RobolectricTestRunner.class)
public class AppStartupActivityTest {

	/**
	 * Started Intents are matched on this action, not on a component class, wherever the login
	 * screen is expected.
	 */
	static final String LOGIN = "cn.raltero.courtyard.action.LOGIN";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/**
	 * The same Intent a launcher icon sends; Screens.open resolves it through the manifest, so the
	 * test follows whichever activity the manifest marks as launcher.
	 */
	static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage("cn.raltero.courtyard");
		return Screens.open(intent);
	}

	@Test
	public void firstStartShowsGuideAndPagingPastTheLastOpensLoginOnce() throws Exception {
		Activity activity = launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.welcome_layout).getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertNotNull(pager.getChildAt(0).findViewById(R.id.imgPage).getBackground());

		// Jumps to the last page (index 3) without animation; reaching it alone must start
		// nothing, and peekNextStartedActivity checks this without consuming the queue.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i, false);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// 在最后一页继续向左滑
		for (int i = 0; i < 2; i++) {
			// Two separate drags of -100 pixels, each followed by idling the looper, so a second
			// swipe past the end is delivered too; it must not start a second login.
			pager.beginFakeDrag();
			pager.fakeDragBy(-100);
			pager.endFakeDrag();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Drains every started Intent and counts those with the login action, so a duplicate start
		// shows as logins > 1; the last match is kept to open.
		int logins = 0;
		Intent login = null;
		for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
			if (LOGIN.equals(next.getAction())) {
				logins++;
				login = next;
			}
		}
		assertEquals(1, logins);
		assertTrue(activity.isFinishing());
		assertTrue(Screens.open(login) instanceof LoginActivity);
	}

	/**
	 * Dismisses guide 2 and saves the seeded owner's number and password in the record's title and
	 * cover with checked set, so startup skips the guide and signs in on its own.
	 */
	static Activity launchWithSavedLogin() throws Exception {
		CommonPrefs.getInstance().dismissGuide2();
		ArticleItem saved = new ArticleItem();
		saved.setTitle("13800138000");
		saved.setCover("123456");
		saved.setChecked(true);
		CommonPrefs.getInstance().saveLoginInfo(saved);

		final Activity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_img).getVisibility());
		// Advances the main looper's clock two seconds so delayed posts run, then keeps pumping it
		// while the worker's request completes, until the start screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		return activity;
	}

	@Test
	public void autoLoginGoesToTheMainTabs() throws Exception {
		Activity activity = launchWithSavedLogin();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.MAIN_TAB", next.getAction());
		// Exactly one Intent is started; the owner's type 2 travels as the userType extra and is
		// also stored in prefs.
		assertEquals(2, next.getIntExtra("userType", 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, CommonPrefs.getInstance().getUserType());
	}

	@Test
	public void autoLoginOfAUserOfAnotherTypeOpensLogin() throws Exception {
		Server.find("users", "tel", "13800138000").put("type", 4);
		Activity activity = launchWithSavedLogin();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LOGIN, next.getAction());
		assertEquals(2019, next.getIntExtra("extra_from", 0));
	}

	@Test
	public void autoLoginAnswered4004OpensLogin() throws Exception {
		// Only the next login.json call fails with code 4004; the start screen falls back to login
		// with extra_from 2024, and that Intent must resolve to LoginActivity.
		Server.failNext("http://www.service.example/userInfo/login.json", 4004, "服务器繁忙");
		Activity activity = launchWithSavedLogin();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LOGIN, next.getAction());
		assertEquals(2024, next.getIntExtra("extra_from", 0));
		assertTrue(Screens.open(next) instanceof LoginActivity);
	}
}
