/*
 * Robolectric tests for the guest path: opening the main-tab action with no user type stored
 * finishes the main screen and starts VisitorHomeActivity, whose module grid, hidden tip image and
 * login button label are checked. setUp starts the test server and clears its tables and the
 * preferences, so the user type and the stored rental agreement start empty in each test. One test
 * follows the grid into the activity page and through the agreement screen to the rentals page,
 * which must receive the guest user type. The other shows that the login click is recorded as a
 * start on the main screen's shadow, even after that screen was destroyed.
 */
package cn.raltero.courtyard.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.raltero.courtyard.MainFragmentActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.home.house.ui.AgreeMentActivity;
import cn.raltero.courtyard.module.home.house.ui.HouseHomePage;
import cn.raltero.courtyard.module.neighbor.myact.ui.ActHomePage;
import standin.Server;

/** 游客首页：游客进入主页面时打开，六个入口，房屋租赁先看协议 */
@RunWith(RobolectricTestRunner.class)
public class VisitorHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		// Clearing the preferences is what leaves getUserType at -1 below; a user type left by an
		// earlier test would skip the visitor home.
		Screens.resetPrefs();
	}

	@Test
	public void aGuestOnTheMainScreenGetsTheVisitorHomeAndTheRentalAgreement() throws Exception {
		// the main screen without a signed-in user type: a guest
		Activity main = Screens.open(new Intent("cn.raltero.courtyard.action.MAIN_TAB"));
		assertTrue(main.isFinishing());
		Activity home = Screens.open(shadowOf(main).getNextStartedActivity());
		assertTrue(home instanceof VisitorHomeActivity);
		// The same -1 later travels to the rentals page as its userType extra.
		assertEquals(-1, CommonPrefs.getInstance().getUserType());

		GridView grid = (GridView) home.findViewById(R.id.moduleGrid);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.tipImg).getVisibility());
		assertEquals(home.getString(R.string.login_str), ((TextView) home.findViewById(R.id.RButton)).getText().toString());
		// the guest's agreement text is fetched once and kept in the common settings
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty agreement means the background fetch has finished, so the agreement
				// screen opened below reads the stored text instead of racing the fetch.
				return CommonPrefs.getInstance().getRentDeal().length() > 0;
			}
		});

		// Position 2 opens the activity page directly, while position 0 goes through the agreement
		// screen first.
		grid.performItemClick(null, 2, 0);
		assertEquals(ActHomePage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 0, 0);
		Activity agreement = Screens.open(shadowOf(home).getNextStartedActivity());
		assertTrue(agreement instanceof AgreeMentActivity);
		assertTrue(((TextView) agreement.findViewById(R.id.deal)).getText().toString().startsWith("房屋租赁服务协议"));
		agreement.findViewById(R.id.agree_btn).performClick();
		Intent rentals = shadowOf(agreement).getNextStartedActivity();
		assertEquals(HouseHomePage.class.getName(), rentals.getComponent().getClassName());
		// Passing 0 as the default to getIntExtra makes a missing extra fail here instead of
		// passing by chance.
		assertEquals(-1, rentals.getIntExtra("userType", 0));
	}

	@Test
	public void theVisitorHomesLoginButtonOpensTheLoginScreen() throws Exception {
		// the guest's main screen is finished and destroyed, as Android does, once it has opened the visitor home
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent("cn.raltero.courtyard.action.MAIN_TAB")).setup();
		final ShadowActivity mainShadow = shadowOf(main.get());
		Activity home = Screens.open(mainShadow.getNextStartedActivity());
		// Destroying the main screen matches the finished state the first test asserts; its shadow
		// still keeps the start request the login click produces.
		main.destroy();

		home.findViewById(R.id.RButton).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
				// can still take it for the assertion.
				return mainShadow.peekNextStartedActivity() != null;
			}
		});
		assertEquals("cn.raltero.courtyard.action.LOGIN", mainShadow.getNextStartedActivity().getAction());
		// Draining the main looper lets any posts left by the login click run before the test
		// ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
