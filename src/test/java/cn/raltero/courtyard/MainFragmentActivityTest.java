package cn.raltero.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.common.view.d.AdvertPopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.home.HomeFragment;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import cn.weldabex.lib.async.TaskExecutor;
import standin.Server;

/** 主页面：从启动页登录进入、tab切换与红点、启动广告、返回键退出、游客 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/**
	 * From the launcher as a start after the guide: the start screen opens the login screen, the seeded owner signs in
	 * and the main screen the login sends opens, on the home tab.
	 */
	public static ActivityController<MainFragmentActivity> start() throws Exception {
		// With guide 2 dismissed and no saved login, the start screen starts login once its looper
		// is advanced two seconds.
		CommonPrefs.getInstance().dismissGuide2();
		Activity start = AppStartupActivityTest.launch();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(AppStartupActivityTest.LOGIN, shadowOf(start).getNextStartedActivity().getAction());
		// The Intent the login screen starts is resolved through the package manager to check that
		// it names MainFragmentActivity before the activity is built from it.
		Activity login = LoginActivityTest.login("13800138000", "123456");
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so the tab host
		// and home fragment exist when the controller is returned.
		return Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
	}

	public static FragmentActivity signIn() throws Exception {
		return start().get();
	}

	/** Runs the main looper until the engine's workers have nothing left to do. */
	public static void idleUntilQuiet() throws Exception {
		// Assumes the engine's executor is a ThreadPoolExecutor; quiet means no worker running and
		// nothing queued. The final idle delivers results those tasks posted after the last check.
		final ThreadPoolExecutor engine = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return engine.getActiveCount() == 0 && engine.getQueue().isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signingInFromTheLauncherShowsTheMainScreenOnTheHomeTab() throws Exception {
		FragmentActivity main = signIn();

		assertTrue(main instanceof MainFragmentActivity);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.fragmentTabHost);
		// Three tabs with home current; the tags home, preferred and my are the ones the fragment
		// lookups below use.
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("home", tabs.getCurrentTabTag());
		assertEquals("优选", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.indicatorTextView)).getText().toString());
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		assertEquals("阳光花园", ((TextView) home.getView().findViewById(R.id.title)).getText().toString());
	}

	/**
	 * The red-dot image inside the indicator of the tab at this index (0 home, 1 preferred, 2 my).
	 */
	private static ImageView dot(FragmentTabHost tabs, int tab) {
		return (ImageView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.dotImage);
	}

	@Test
	public void switchingTabsShowsEachTabAndAPushSetsTheRedDotOfAnotherTab() throws Exception {
		FragmentActivity main = signIn();
		final FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.fragmentTabHost);

		// Each click is followed by idling so the fragment transaction runs before visibility is
		// read; after both clicks only "my" is visible.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("preferred").isVisible());
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());

		// a neighbour wants the owner's item: the exchange counts it, the home tab gets the dot
		PushManager.pushMessage(main, "{\"title\":\"有人想要你的物品\",\"description\":\"儿童自行车\",\"custom_content\":{\"type\":100300,"
				+ "\"userId\":\"1\",\"sendUserId\":\"2\",\"serviceId\":\"7\",\"content\":\"\"}}");
		// The push's result reaches the UI through the main looper, so it is pumped until home's
		// dot shows; the other two dots must stay hidden although "my" is current.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dot(tabs, 0).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, dot(tabs, 1).getVisibility());
		assertEquals(View.GONE, dot(tabs, 2).getVisibility());

		// Returning to home hides its dot and resets the home-tab statistics count to 0.
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, dot(tabs, 0).getVisibility());
		assertEquals(0, StatisticsPrefs.getInstance(main).getHomeTabStatisticsCount());
	}

	@Test
	public void startUpAdvertShowsFullScreenWithItsCountdownAndCloses() throws Exception {
		Server.find("adverts", "advertisingId", Integer.valueOf(9)).put("runingSecond", Integer.valueOf(1));
		signIn();

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the advert is shown half a second after it is read
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup instanceof AdvertPopup && popup.isShowing();
			}
		});
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup is full width and shows the countdown from runingSecond; the test then waits
		// until it is no longer showing.
		assertEquals("还剩1秒", ((TextView) popup.getContentView().findViewById(R.id.advert_time)).getText().toString());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getWidth());
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !popup.isShowing();
			}
		});
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAfterAStart() throws Exception {
		// Inserts version 2 with mustUpdate 1, so that after sign-in the update dialog appears.
		// The wait requires tv_content in the window, so a dialog with another layout does not
		// satisfy it.
		Server.insert("appVersions", Server.map("versionId", 2, "versionName", "大院 2.0", "versionMsg", "1. 新增子账号管理",
				"downloadUrl", "http://pic.service.example/app/uhome_2.apk", "mustUpdate", 1));
		signIn();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.getWindow().findViewById(R.id.tv_content) != null;
			}
		});
		Window dialog = ShadowDialog.getLatestDialog().getWindow();
		assertEquals("大院 2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1. 新增子账号管理", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// an update that may not be skipped has no cancel button
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		// The offered version's code is also stored in CommonPrefs.
		assertEquals(2, CommonPrefs.getInstance().getVersionInfo().code);
	}

	@Test
	public void backOnceShowsTheToastAndBackAgainLeavesTheApp() throws Exception {
		FragmentActivity main = signIn();

		// The first back key only shows the exit toast and keeps the activity; the second, sent
		// straight after, finishes it and clears user type to -1 and community id to 0.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals(-1, CommonPrefs.getInstance().getUserType());
		assertEquals(0L, CommonPrefs.getInstance().getCommunityId());
	}
}
