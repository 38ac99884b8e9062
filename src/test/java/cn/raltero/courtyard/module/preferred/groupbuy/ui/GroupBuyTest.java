/*
 * Robolectric tests for the group-buy list, detail screen and spec popup, built on public static
 * helpers. signIn resets the server and prefs, clears the instance field of seven singleton
 * classes by reflection, then logs in through the login screen. settle polls until the shared
 * TaskExecutor pool has no active or queued task, the main looper is idle and the given condition
 * holds. This lets assertions run only after background loads have posted their results.
 * openDetail and submitSpec build on settle to open a deal by id and to submit its spec popup.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.my.orders.db.OrderDbAdapter;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;
import cn.raltero.courtyard.module.preferred.convenience.data.ConvenBuyDbAdapter;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;
import cn.raltero.courtyard.module.preferred.groupbuy.data.GroupBuyDbAdapter;
import cn.raltero.courtyard.module.preferred.groupbuy.processor.GroupBuyProcessor;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 团购：列表、详情（未开始和已结束的不能购买）、选规格加入购物车 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	@Before
	public void setUp() throws Exception {
		signIn();
	}

	/** A fresh server and app state (the per-user prefs keep the lists' sync times), signed in through the login screen. */
	public static void signIn() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		// a new app per test: the singletons must not keep the last one's context, prefs or database
		Class[] singletons = { UHomePrefs.class, GroupBuyProcessor.class, GroupBuyDbAdapter.class, ConvenProcessor.class,
				ConvenBuyDbAdapter.class, OrdersProcessor.class, OrderDbAdapter.class };
		// Each listed class must declare a field named instance, or getDeclaredField throws and
		// setUp fails; setting it with a null target only works because the field is static.
		for (int i = 0; i < singletons.length; i++) {
			Field field = singletons[i].getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// Comes after the reset, so the login cannot reach the instances left by the last test
		// through these fields.
		LoginActivityTest.login("13800138000", "123456");
	}

	/** Waits until no task runs, the main looper is idle and the condition holds. */
	public static void settle(final Callable<Boolean> condition) throws Exception {
		// The cast throws ClassCastException if the executor is not a ThreadPoolExecutor.
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A task can finish, leaving the pool empty, while its result still waits on the
				// main looper; checking the looper too keeps this from passing early, and the
				// condition is tested last.
				return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
						&& condition.call();
			}
		});
	}

	public static void waitForRows(final ListView list, final int rows) throws Exception {
		// One second of looper time lets the list's delayed first refresh start.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is checked for null before it is read, so this poll cannot throw
				// before the first load.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/** The deal's detail as the list opens it (action GROUPBUY_DETAIL), loaded. */
	public static Activity openDetail(int gbId) throws Exception {
		Intent intent = new Intent("cn.raltero.courtyard.action.GROUPBUY_DETAIL");
		intent.putExtra("extra_data", gbId);
		final Activity detail = Screens.open(intent);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty time-left text marks the detail as loaded; for deals that have not
				// started or have ended it holds the status text instead.
				return text(detail, R.id.lastdays).length() > 0;
			}
		});
		return detail;
	}

	/** Presses the button, which opens the spec popup, and submits it with the first spec and amount 1. */
	public static void submitSpec(Activity detail, int button) throws Exception {
		// The toast count is taken before the click, so only a toast from this submit ends the
		// wait; it is copied into a final local for the anonymous class.
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(button).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.submit).performClick();
		final int before = toasts;
		// Only adding to the cart is waited on; for any other button the method returns right
		// after submitting.
		if (button == R.id.add_to_cart) {
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > before;
				}
			});
		}
	}

	@Test
	public void pullDownListsDealsWithPricesAndTimeLeft() throws Exception {
		GroupBuyListActivity list = (GroupBuyListActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				GroupBuyListActivity.class));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_list)).getRefreshableView();
		waitForRows(rows, 4);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("有机大米5kg团购", text(first, R.id.title_purchase));
		assertEquals(View.VISIBLE, first.findViewById(R.id.last_days).getVisibility());

		shadowOf(rows).performItemClick(0);
		assertEquals("cn.raltero.courtyard.action.GROUPBUY_DETAIL", shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void detailShowsPricesAndDiscountAndHidesTheBuyBarOutsideItsTime() throws Exception {
		Activity open = openDetail(1);
		assertEquals("有机大米5kg团购", text(open, R.id.product_name));
		assertEquals("39.9元", text(open, R.id.now_price));
		assertEquals("59.9元", text(open, R.id.orginal_price));
		// 39.9 / 59.9 is about 0.666, which shows as 6.7 (tenths of the full price).
		assertEquals("6.7折", text(open, R.id.discount));
		assertEquals("已售12", text(open, R.id.saled));
		assertEquals(View.VISIBLE, open.findViewById(R.id.bottom_layout).getVisibility());

		// Deal 3 has not started and deal 4 has ended; both keep the bottom buy bar hidden.
		Activity notStarted = openDetail(3);
		assertEquals("即将开始", text(notStarted, R.id.lastdays));
		assertEquals(View.GONE, notStarted.findViewById(R.id.bottom_layout).getVisibility());
		Activity ended = openDetail(4);
		assertEquals("已经结束", text(ended, R.id.lastdays));
		assertEquals(View.GONE, ended.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void addToCartFromTheSpecPopupCountsInTheBadge() throws Exception {
		final Activity detail = openDetail(1);
		assertEquals("2", text(detail, R.id.num));
		submitSpec(detail, R.id.add_to_cart);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The badge goes from 2 to 3 after the toast, so the test waits for it separately.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(text(detail, R.id.num));
			}
		});
		Map<String, Object> cart = Server.find("shopCarts", "specId", Integer.valueOf(101));
		assertEquals("1", String.valueOf(cart.get("nums")));
	}
}
