/*
 * Opens the business circle screen and walks its discounts tab, a discount's detail and order, the
 * sellers tab, and a seller's page with dishes and discounts. It also checks how seller removals
 * on the server reach the lists and the local discount table. The static helpers are shared with
 * OrderListActivityTest. waitForRows and settle wait on the app's TaskExecutor pool and the main
 * looper. openRow turns a list click into an opened activity, and confirm presses a dialog's
 * confirm button and waits for the reply's toast. tearDown calls settle with DONE so that a sync
 * still running does not reach the next test.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.weldabex.lib.async.TaskExecutor;
import standin.Server;

/** 商圈：优惠与商户（https://www.neighborhood.example，经测试桩的 TLS 端口） */
@RunWith(RobolectricTestRunner.class)
public class PreferredBusinessActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
	}

	@After
	public void tearDown() throws Exception {
		settle(DONE);
	}

	/** Opens the business circle as the preferred tab does; its discount list pulls down on its own. */
	static PreferredBusinessActivity open() throws Exception {
		return (PreferredBusinessActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				PreferredBusinessActivity.class));
	}

	/** Lets the list's delayed pull-down start, then waits until its sync is done and the list shows this many rows. */
	static void waitForRows(final ListView list, final int rows) throws Exception {
		// idleFor advances the looper clock by one second and runs the messages that were posted
		// with a delay up to that point.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	/** Waits until no task runs or waits, the main looper has nothing left to do and the condition holds. */
	static void settle(final Callable<Boolean> condition) throws Exception {
		// The cast requires TaskExecutor.getExecutor to return a ThreadPoolExecutor; if it returns
		// anything else, a ClassCastException ends the test.
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// An empty queue alone would miss a task that is still running, and no active
				// thread alone would miss one waiting to start. The looper check covers results
				// posted back to the main thread. Because && short-circuits, condition is only
				// called once all three hold.
				return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
						&& shadowOf(Looper.getMainLooper()).isIdle() && condition.call();
			}
		});
	}

	/**
	 * A condition that always holds, used to wait for quiet alone.
	 */
	static final Callable<Boolean> DONE = new Callable<Boolean>() {
		public Boolean call() {
			return Boolean.TRUE;
		}
	};

	/**
	 * The shadow clicks the row at this position. Screens.open then opens the intent that the
	 * click started, which is null if the click started nothing.
	 */
	static Activity openRow(Activity from, ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		return Screens.open(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Waits instead of asserting, because the detail screens fill their views from server replies
	 * after they open.
	 */
	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Confirms the open dialog and waits for the toast the reply shows. */
	static void confirm() throws Exception {
		// Counting toasts first makes the wait end only on a new toast, not on one left over from
		// earlier.
		final int toasts = ShadowToast.shownToastCount();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void discountsSyncOpenAndOrder() throws Exception {
		PreferredBusinessActivity activity = open();
		ListView list = activity.discountFragment.refreshListView.getRefreshableView();
		// The sync brings four discounts. Row 0 is the lunch-set discount used below.
		waitForRows(list, 4);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("午市套餐8折", text(first, R.id.business_name));
		assertEquals("阳光花园南门商业街3号", text(first, R.id.business_address));

		Activity detail = openRow(activity, list, 0);
		assertTrue(detail instanceof DiscountDetailActivity);
		waitForText(detail, R.id.seller_name, "老王川菜馆");
		assertEquals("午市套餐8折", text(detail, R.id.discount_name));
		assertEquals("有效期：2015-06-01 至 2015-12-31", text(detail, R.id.discount_yxq));
		assertEquals("工作日11:00-14:00堂食套餐八折", text(detail, R.id.discount_desc));
		assertEquals("010-66660001", text(detail, R.id.seller_phoneNumber));
		// The detail's image pager holds two pages for this discount.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

		detail.findViewById(R.id.submit_order).performClick();
		confirm();
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// After the order, item 11 has two merchant orders, and the new order sid 3 belongs to
		// merchant 1.
		assertEquals(2, Server.select("merchantOrders", "itemSid", Integer.valueOf(11)).size());
		assertEquals("1", String.valueOf(Server.find("merchantOrders", "sid", Integer.valueOf(3)).get("merchantSid")));
	}

	@Test
	public void anItemThatTakesNoOrdersShowsTheServersRefusal() throws Exception {
		PreferredBusinessActivity activity = open();
		ListView list = activity.discountFragment.refreshListView.getRefreshableView();
		waitForRows(list, 4);
		// Row 2 is a discount whose item 22 takes no orders. The server refuses the order with a
		// message, and no merchantOrders row is added.
		Activity detail = openRow(activity, list, 2);
		waitForText(detail, R.id.discount_name, "会员日双倍积分");
		detail.findViewById(R.id.submit_order).performClick();
		confirm();
		assertEquals("该优惠暂不接受预订", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Server.select("merchantOrders", "itemSid", Integer.valueOf(22)).size());
	}

	/** Switches to the sellers tab once the discounts have synced, and waits for the sellers. */
	static SellerBusinessListFragment openSellers(PreferredBusinessActivity activity) throws Exception {
		// The discounts are waited for first, so their sync has finished before the sellers tab
		// starts its own.
		waitForRows(activity.discountFragment.refreshListView.getRefreshableView(), 4);
		activity.sellerTab.performClick();
		// Idling runs the tab switch, so sellerFragment has its list before waitForRows reads it.
		shadowOf(Looper.getMainLooper()).idle();
		waitForRows(activity.sellerFragment.refreshListView.getRefreshableView(), 3);
		return activity.sellerFragment;
	}

	@Test
	public void sellersListOpenAndARemovedSellerGoes() throws Exception {
		PreferredBusinessActivity activity = open();
		SellerBusinessListFragment sellers = openSellers(activity);
		ListView list = sellers.refreshListView.getRefreshableView();
		assertEquals("老王川菜馆", text(list.getAdapter().getView(0, null, list), R.id.business_name));

		Activity seller = openRow(activity, list, 0);
		// The seller page lists three items of mixed kinds. Rows 0 and 1 open different detail
		// screens.
		final ListView items = (ListView) seller.findViewById(R.id.foods_list);
		waitForText(seller, R.id.seller_phoneNumber, "010-66660001");
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items.getAdapter() != null && items.getAdapter().getCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, seller.findViewById(R.id.local_food_layout).getVisibility());
		// a dish (itemType 0) opens the dish page, a discount the discount page
		Activity dish = openRow(seller, items, 1);
		assertTrue(dish instanceof FoodsDetailActivity);
		waitForText(dish, R.id.foods_price, "28.5元");
		assertEquals("宫保鸡丁", text(dish, R.id.foods_name));
		assertTrue(openRow(seller, items, 0) instanceof DiscountDetailActivity);

		// After merchant sid 3 is deleted on the server, a pull-to-refresh with zero delay leaves
		// two sellers, with the convenience store second.
		Server.delete("merchants", "sid", Integer.valueOf(3));
		sellers.refreshListView.doPullRefreshing(true, 0);
		waitForRows(list, 2);
		assertEquals("阳光便利超市", text(list.getAdapter().getView(1, null, list), R.id.business_name));
	}

	@Test
	public void noSellersOnTheServerClearsSellersAndTheirDiscounts() throws Exception {
		SellerBusinessListFragment sellers = openSellers(open());
		// Emptying the merchants table makes the refresh return no sellers. The list then shows
		// its empty view, and the local discount table is emptied as well.
		Server.table("merchants").clear();
		sellers.refreshListView.doPullRefreshing(true, 0);
		ListView list = sellers.refreshListView.getRefreshableView();
		waitForRows(list, 0);
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		// A query on the discount URI with no projection or filter counts every stored discount.
		// The cursor is closed once it has been read.
		Cursor discounts = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.discountUri, null,
				null, null, null);
		assertEquals(0, discounts.getCount());
		discounts.close();
	}
}
