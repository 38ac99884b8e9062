package cn.raltero.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.home.HomeFragment;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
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
	public static FragmentActivity signIn() throws Exception {
		CommonPrefs.getInstance().dismissGuide2();
		Activity start = AppStartupActivityTest.launch();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(AppStartupActivityTest.LOGIN, shadowOf(start).getNextStartedActivity().getAction());
		Activity login = LoginActivityTest.login("13800138000", "123456");
		return (FragmentActivity) Screens.open(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signingInFromTheLauncherShowsTheMainScreenOnTheHomeTab() throws Exception {
		FragmentActivity main = signIn();

		assertTrue(main instanceof MainFragmentActivity);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.fragmentTabHost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("home", tabs.getCurrentTabTag());
		assertEquals("优选", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.indicatorTextView)).getText().toString());
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		assertEquals("阳光花园", ((TextView) home.getView().findViewById(R.id.title)).getText().toString());
	}
}
