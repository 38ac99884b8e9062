/*
 * Drives the second tab of the signed-in main screen. It checks the four-entry grid, the advert
 * pager, the small navigation grid with the row below it, and the badges on grid entries. openTab
 * must run first in each test: it signs in, switches tabs and idles the main looper so the
 * fragment is attached. It then stores the screen, the tab view and the grid in fields that badge
 * and tap read. tap clicks a grid position and returns whatever activity the click started, so a
 * null result means the click opened nothing. Server table edits made before openTab shape what
 * the tab shows.
 */
package cn.raltero.courtyard.module.preferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.common.ui.AdvertWebActivity;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.preferred.businesscircle.ui.PreferredBusinessActivity;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.ui.ConvenMainActivity;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyListActivity;
import standin.Server;

/** 优选tab：四个入口、广告与导航、团购/便利购角标；受限用户的购物车 */
@RunWith(RobolectricTestRunner.class)
public class PreferredFragmentTest {
	/**
	 * These three fields are set only by openTab, so badge and tap throw a NullPointerException if
	 * called before it.
	 */
	private FragmentActivity main;
	private View tab;
	private GridView grid;

	/**
	 * Restarts TestServer, resets the Server tables and resets the preferences before each test,
	 * so every test begins from the same data.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	private void openTab() throws Exception {
		main = MainFragmentActivityTest.signIn();
		((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).getTabWidget().getChildTabViewAt(1).performClick();
		// The tab switch posts fragment work to the main looper. Idling runs that work, so the
		// fragment tagged "preferred" exists and has a view when the next line looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		tab = main.getSupportFragmentManager().findFragmentByTag("preferred").getView();
		grid = (GridView) tab.findViewById(R.id.preferModuleGrid);
	}

	/**
	 * Builds a fresh row view through the adapter instead of reading an on-screen child, so the
	 * result follows the adapter's current state even if the grid has not laid out again.
	 */
	private boolean badge(int entry) {
		return grid.getAdapter().getView(entry, null, grid).findViewById(R.id.preferrItemTips).getVisibility() == View.VISIBLE;
	}

	/**
	 * Passes the position as both position and id, with no view. The returned intent is the next
	 * unread started activity, so each call reads one and returns null if the click started none.
	 */
	private Intent tap(int entry) {
		grid.performItemClick(null, entry, entry);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tabShowsTheGridItsAdvertsAndAGroupBuyPushsBadge() throws Exception {
		openTab();
		// The small grid and the advert pager fill in from server replies, so the wait below holds
		// until the pager has two pages and the small grid has one entry.
		final GridView small = (GridView) tab.findViewById(R.id.preferSmallModuleGrid);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) tab.findViewById(R.id.advert).findViewById(R.id.pager);
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && small.getAdapter().getCount() == 1;
			}
		});
		assertEquals("优选", ((TextView) tab.findViewById(R.id.title)).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("购物车", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.preferrItemText)).getText());
		// navigation: position 2 in the small grid, positions 1 and 3 below it
		assertEquals("社区服务2", ((TextView) small.getAdapter().getView(0, null, small).findViewById(R.id.preferrItemText)).getText());
		// Two children in this layout plus the one small-grid entry make up the three navigation
		// items.
		assertEquals(2, ((LinearLayout) tab.findViewById(R.id.moreModuleLayout)).getChildCount());
		// Clicking the only small-grid entry opens its advert in AdvertWebActivity, with the page
		// address passed in the url extra.
		small.performItemClick(null, 0, 0);
		Intent advert = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvertWebActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://www.app.example/advert/12.html", advert.getStringExtra("url"));

		// Before any push, entry 0 has no badge. A push whose custom_content type is 101300 must
		// then make it visible.
		assertFalse(badge(0));
		PushManager.pushMessage(main, "{\"title\":\"新团购\",\"description\":\"有机蔬菜\",\"custom_content\":{\"type\":101300,"
				+ "\"userId\":\"1\",\"sendUserId\":\"0\",\"serviceId\":\"1\",\"content\":\"\"}}");
		// The badge appears only after the push has been handled, so the test waits for it instead
		// of asserting at once.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge(0);
			}
		});
		// The push lights entry 0 only, not entry 1, which opens the convenience screen.
		assertFalse(badge(1));

		assertEquals(GroupBuyListActivity.class.getName(), tap(0).getComponent().getClassName());
		// Opening the group-buy entry leaves the group-buy statistics count at 0.
		assertEquals(0, StatisticsPrefs.getInstance(main).getGroupbuyStatisticsCount());
		assertEquals(ConvenMainActivity.class.getName(), tap(1).getComponent().getClassName());
		assertEquals(PreferredBusinessActivity.class.getName(), tap(2).getComponent().getClassName());
		assertEquals(ShoppingCartActivity.class.getName(), tap(3).getComponent().getClassName());
	}

	@Test
	public void restrictedUserGetsTheTipForTheCart() throws Exception {
		// The users row for userId 1 gets type 5 before sign-in. With that type the cart entry
		// refuses to open, while other entries still start activities.
		Server.find("users", "userId", Integer.valueOf(1)).put("type", Integer.valueOf(5));
		openTab();

		// No activity starts for the cart. Instead, an alert dialog shows the user_type_tips text
		// in its tv_content view.
		assertNull(tap(3));
		assertEquals(main.getString(R.string.user_type_tips),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content)).getText().toString());
		assertTrue(tap(0) != null);
	}
}
