/*
 * Opens the merchant order list directly by class. It checks how orders show their rating state,
 * how rating the newest order reaches the server, and that a saved rating still shows when the
 * list sync fails. setUp signs in first. tearDown waits until background tasks and the main looper
 * are quiet, so late work from one test does not reach the next. openOrders and rateFirst are
 * static so other tests can reuse them. rateFirst relies on the unrated order being listed first.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import standin.Server;

/** 商户订单与评价（OrderListActivity：应用中没有入口，按类名打开） */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	/**
	 * Base address of the merchant API. Server.failNext is keyed on full URLs built from it.
	 */
	private static final String BASE = "https://www.neighborhood.example/rest-api/v1/community-merchant/";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
	}

	@After
	public void tearDown() throws Exception {
		PreferredBusinessActivityTest.settle(PreferredBusinessActivityTest.DONE);
	}

	static ListView openOrders(int rows) throws Exception {
		OrderListActivity orders = (OrderListActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				OrderListActivity.class));
		// The rows live in the inner ListView of the pull-to-refresh widget, reached through
		// getRefreshableView.
		ListView list = orders.refreshListView.getRefreshableView();
		// Waits for the delayed pull-down and its sync to finish and for the list to hold this
		// many rows.
		PreferredBusinessActivityTest.waitForRows(list, rows);
		return list;
	}

	/** Opens the newest order (not rated yet), gives it four stars and presses OK. */
	static Activity rateFirst() throws Exception {
		ListView list = openOrders(2);
		final Activity detail = PreferredBusinessActivityTest.openRow((Activity) list.getContext(), list, 0);
		assertEquals("午市套餐8折", text(detail, R.id.discount_name));
		assertEquals("老王川菜馆", text(detail, R.id.seller_name));
		((RatingBar) detail.findViewById(R.id.score)).setRating(4);
		// Counting toasts before the click lets the wait below end on the reply's toast, whether
		// it reports success or refusal.
		final int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.okBtn).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return detail;
	}

	@Test
	public void ordersListRateOneAndTheRatingShows() throws Exception {
		ListView list = openOrders(2);
		// Row 1 is the older order, already rated 4. Its confirm control is hidden, while the
		// unrated row 0 shows it.
		View rated = list.getAdapter().getView(1, null, list);
		assertEquals("洗衣7折", text(rated, R.id.discount_name));
		assertEquals("2015-06-05", text(rated, R.id.discount_time));
		assertEquals(4f, ((RatingBar) rated.findViewById(R.id.score)).getRating(), 0f);
		assertEquals(View.GONE, rated.findViewById(R.id.confirm).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.confirm).getVisibility());

		Activity detail = rateFirst();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.okBtn).getVisibility());
		// The server records the rating of order sid 2 as status 1 and evaluate 3.
		Map<String, Object> order = Server.find("merchantOrders", "sid", Integer.valueOf(2));
		assertEquals("1", String.valueOf(order.get("status")));
		assertEquals("3", String.valueOf(order.get("evaluate")));

		// the rating is kept on the device: the list shows it even when the sync fails
		Server.failNext(BASE + "my-order-ids.json", 4005, "服务器繁忙");
		// The id sync fails once on reopening, yet both orders are still listed and row 0 shows
		// four stars with no confirm control.
		list = openOrders(2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.score)).getRating(), 0f);
		assertEquals(View.GONE, row.findViewById(R.id.confirm).getVisibility());
	}

	@Test
	public void aRefusedRatingLeavesTheOrderOpen() throws Exception {
		// The next rating submit returns code 1 with a message. The screen shows that message as a
		// toast and keeps the OK button visible.
		Server.failNext(BASE + "submit-order-evaluate.json", 1, "评价失败，请稍后再试");
		Activity detail = rateFirst();
		assertEquals("评价失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.okBtn).getVisibility());
		// With the sync failing again, the order still shows its confirm control, so a refused
		// rating does not mark the order as rated on the device.
		Server.failNext(BASE + "my-order-ids.json", 4005, "服务器繁忙");
		ListView list = openOrders(2);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.confirm).getVisibility());
	}
}
