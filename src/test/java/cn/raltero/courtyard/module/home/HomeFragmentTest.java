/*
 * Tests the home tab of the main screen after sign-in: the module grid, the ticker, the banners
 * and navigation modules, the badges, the header buttons, and how user type and community flags
 * change what taps do. Each test adjusts the server data first, then calls signIn, which stores
 * the main activity, the home fragment's view and its grid in fields used by the helpers. The
 * helpers read a text view, check a grid row's badge, tap a grid entry and return the started
 * intent, or read the latest alert dialog's content text.
 */
package cn.raltero.courtyard.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.raltero.courtyard.common.ui.WebHtmlActivity;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.appointment.ui.AppointmentHomePage;
import cn.raltero.courtyard.module.home.news.ui.NewActivity;
import cn.raltero.courtyard.module.my.bill.ui.BillActivity;
import cn.raltero.courtyard.module.home.pages.ui.PagesHomeActivity;
import cn.raltero.courtyard.module.my.owner.ui.AddChildAccountActivity;
import cn.raltero.courtyard.module.neighbor.access.ui.BleAccessControlActivity;
import cn.raltero.courtyard.module.neighbor.exchange.ui.ExchangeHomePage;
import cn.raltero.courtyard.module.neighbor.myact.ui.ActHomePage;
import cn.raltero.courtyard.module.neighbor.ride.ui.RouteHomePage;
import cn.raltero.courtyard.module.preferred.express.ui.ExpressHomePage;
import cn.weldabex.lib.ui.BaseActivity;
import standin.Server;

/** 首页tab：八个入口、滚动公告、广告与导航、角标；登记访客、签到抽奖、门禁/联系物业；受限用户；没有快递服务的小区 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/**
	 * These fields are only set by signIn, so every helper needs signIn to have run first.
	 */
	private FragmentActivity main;
	private View home;
	private GridView grid;

	private void signIn() throws Exception {
		main = MainFragmentActivityTest.signIn();
		home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
		grid = (GridView) home.findViewById(R.id.moduleGrid);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private boolean badge(int entry) {
		// Builds a fresh row from the adapter, so the badge reflects the adapter's current state
		// without a layout pass.
		return grid.getAdapter().getView(entry, null, grid).findViewById(R.id.homeItemTips).getVisibility() == View.VISIBLE;
	}

	/** Taps a grid entry and returns the screen it opens, or null. */
	private Intent tap(int entry) {
		// Position and id are both the entry index; when the tap shows a dialog instead of a
		// screen, no activity starts and tap returns null.
		grid.performItemClick(null, entry, entry);
		return shadowOf(main).getNextStartedActivity();
	}

	private static String dialogText() {
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog uses a custom layout, so its message is read from the tv_content view in its
		// window.
		return ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void homeTabShowsTheGridTheServersTickerTheBannersAndTheNewsBadge() throws Exception {
		// Added before sign-in so the tab's first fetch of ticker notices includes it.
		Server.insert("scrollingInfos", Server.map("title", "明晚8点2栋电梯检修"));
		signIn();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The scroll icon and the news badge on entry 0 both appear only after the tab's
				// fetches finish.
				return home.findViewById(R.id.scrollIcon).getVisibility() == View.VISIBLE && badge(0);
			}
		});

		assertEquals("阳光花园", text(R.id.title));
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("社区资讯", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.homeItemText)).getText());
		assertEquals("便民黄页", ((TextView) grid.getAdapter().getView(7, null, grid).findViewById(R.id.homeItemText)).getText());
		// the ticker: the server's notices and lottery winners, kept in the user's prefs
		String ticker = text(R.id.scrollTextView);
		assertTrue(ticker.contains("本周六上午小区广场举办邻里义卖活动"));
		assertTrue(ticker.contains("明晚8点2栋电梯检修"));
		assertTrue(ticker.contains("恭喜业主李四抽中社区一等奖"));
		// The whole ticker text is also saved under "home_scroll_infos" in a prefs file prefixed
		// with "1_", matching the user id 1 used in the lottery link.
		assertEquals(ticker, main.getSharedPreferences("1_segi_uhome_data", Context.MODE_PRIVATE).getString("home_scroll_infos", null));
		// the news fetched by the tab set the news badge
		assertEquals(1, StatisticsPrefs.getInstance(main).getNewStatisticsCount());
		// The news count lights entry 0 only, so the service entry at index 1 stays without a
		// badge.
		assertTrue(!badge(1));
		// the banner of position 1 and the navigation modules of positions 4 and 5
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) home.findViewById(R.id.moreModuleLayout)).getChildCount() == 2;
			}
		});
		// The first navigation module is tagged 0 and carries its title as content description.
		assertEquals("社区服务4", home.findViewById(R.id.moreModuleLayout).findViewWithTag(Integer.valueOf(0)).getContentDescription());

		// the community has door access
		assertEquals(main.getString(R.string.access_title), text(R.id.tellTxt));
		home.findViewById(R.id.l_layout).performClick();
		assertEquals(BleAccessControlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachEntryAndHeaderButtonOpensItsScreen() throws Exception {
		signIn();
		Class[] screens = { NewActivity.class, AppointmentHomePage.class, BillActivity.class, ExpressHomePage.class,
				ActHomePage.class, ExchangeHomePage.class, RouteHomePage.class, PagesHomeActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Intent opened = tap(i);
			// Resolving through the package manager finds the target class even when an entry's
			// intent names an action rather than a component.
			assertEquals(screens[i].getName(), main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
		}

		home.findViewById(R.id.r_layout).performClick();
		Intent lottery = shadowOf(main).getNextStartedActivity();
		assertEquals(WebHtmlActivity.class.getName(), lottery.getComponent().getClassName());
		// The lottery link carries the signed-in user's id as its userId parameter.
		assertEquals("https://www.community-portal.example/lottery/lotteryForAndroid.html?userId=1", lottery.getStringExtra("url"));
		assertEquals(main.getString(R.string.sign_in_lottery), lottery.getStringExtra("title"));
		// an owner registers visitors as child accounts
		assertEquals(main.getString(R.string.other_register), text(R.id.LButton));
		home.findViewById(R.id.LButton).performClick();
		assertEquals(AddChildAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restrictedUserGetsTheNoPermissionTipForServiceBillExpressAndPages() throws Exception {
		// Changing the user's type to 5 on the server before sign-in makes the user restricted.
		Server.find("users", "userId", Integer.valueOf(1)).put("type", Integer.valueOf(5));
		signIn();

		assertEquals(View.GONE, home.findViewById(R.id.LButton).getVisibility());
		// Grid indices of the service, bill, express and pages entries, which must show the
		// no-permission tip instead of opening a screen.
		int[] restricted = { 1, 2, 3, 7 };
		for (int i = 0; i < restricted.length; i++) {
			assertNull(tap(restricted[i]));
			assertEquals(main.getString(R.string.user_type_tips), dialogText());
			// Each dialog is dismissed so the next tap starts with none on show.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// Entry 4 still opens for a restricted user.
		assertEquals(ActHomePage.class.getName(), tap(4).getComponent().getClassName());
	}

	@Test
	public void withoutDoorAccessTheHeaderConfirmsAndCallsTheProperty() throws Exception {
		// With isDoor set to "N", the header's left button becomes a call to the property office
		// instead of door access.
		Server.find("communities", "communityId", Integer.valueOf(1)).put("isDoor", "N");
		signIn();

		assertEquals(main.getString(R.string.contact_management), text(R.id.tellTxt));
		home.findViewById(R.id.l_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("确定拨打电话 010-88880001 吗？", dialogText());
		// Only the confirm button in the dialog starts the ACTION_CALL intent with a tel: URI for
		// the property's number.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confirm).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-88880001", call.getDataString());
	}

	@Test
	public void communityWithoutTheExpressServiceShowsTheExpressPhone() throws Exception {
		// With the community not signed up for express, the express flag in CommonPrefs reads 1
		// and the express entry shows a phone number instead of opening a screen.
		Server.find("communities", "communityId", Integer.valueOf(1)).put("isCommunitySignExpress", "NO");
		signIn();

		assertEquals(1, CommonPrefs.getInstance().getHasExpress());
		assertNull(tap(3));
		assertEquals("010-88880002", dialogText());
	}

	@Test
	public void appointmentHistoryFetchedOffTheAppointmentsPageSetsTheServiceBadge() throws Exception {
		signIn();
		assertTrue(!badge(1));

		((BaseActivity) main).sendMessage(AppointmentManager.getInstance(main), 4005, null);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge(1);
			}
		});
		// The fetched history sets the history count to 1, which is what lights the service
		// entry's badge.
		assertEquals(1, StatisticsPrefs.getInstance(main).getHistoryStatisticsCount());
	}
}
