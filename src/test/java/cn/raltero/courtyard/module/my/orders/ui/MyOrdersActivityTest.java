/*
 * Tests for MyOrdersActivity, after signing in through GroupBuyTest. tab shows a pager page and
 * waits until its pull-to-refresh list holds a given number of rows. row builds a row view from
 * the adapter. confirm presses the latest dialog's confirm button, first checking a reason in the
 * radio dialog when asked to, and waits until the order's status on the Server changes. The first
 * test covers the four state tabs and the order detail. The second chains actions on the seeded
 * orders: cancel, delete, confirm receipt and return.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest;
import standin.Server;

/** 我的订单：四个标签按状态列出订单、详情，取消（选原因）、确认收货、退货（选原因）、删除 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

	@Before
	public void setUp() throws Exception {
		GroupBuyTest.signIn();
	}

	static MyOrdersActivity openOrders() throws Exception {
		return (MyOrdersActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class));
	}

	/** The list of tab page, shown and loaded with this many orders. */
	static ListView tab(final MyOrdersActivity orders, int page, int rows) throws Exception {
		// The page is made current before its fragment's view is read; the fragments list is
		// indexed by page.
		orders.pager.setCurrentItem(page);
		View root = ((android.support.v4.app.Fragment) orders.fragments.get(page)).getView();
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.refresh_list)).getRefreshableView();
		// Rows load asynchronously, so the count also serves as the readiness signal.
		waitForRows(list, rows);
		return list;
	}

	static View row(ListView list, int position) {
		// The test keeps the view this returns and reads its status again after later actions.
		return list.getAdapter().getView(position, null, list);
	}

	/** Confirms the open dialog (the radio dialog with the row picked first) and waits for the order's new status. */
	static void confirm(int reasonRow, final String orderId, final int status) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A negative reasonRow means a plain confirm dialog with no reason to pick.
		if (reasonRow >= 0) {
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.list_view) != null;
				}
			});
			// The dialog is fetched again once list_view appears, so the reason dialog is used
			// rather than the one read before it.
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView reasons = (ListView) dialog.getWindow().findViewById(R.id.list_view);
			((android.widget.RadioButton) row(reasons, reasonRow).findViewById(R.id.radio_button)).setChecked(true);
		}
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Both sides go through String.valueOf, so the status matches whether the server
				// stores a number or text.
				return String.valueOf(status).equals(String.valueOf(Server.find("shopOrders", "orderId", orderId).get("status")));
			}
		});
	}

	@Test
	public void theFourTabsListOrdersByStateAndTheDetailShowsItems() throws Exception {
		MyOrdersActivity orders = openOrders();
		// The first tab lists all four orders; each of the other three lists one order in its
		// state.
		ListView all = tab(orders, 0, 4);
		assertEquals("阳光粮油店", text(row(all, 0), R.id.seller));
		assertEquals("待付款", text(row(all, 0), R.id.status));
		assertEquals("79.80元", text(row(all, 0), R.id.total));
		assertEquals("交易成功", text(row(all, 3), R.id.status));
		assertEquals("待付款", text(row(tab(orders, 1, 1), 0), R.id.status));
		assertEquals("待发货", text(row(tab(orders, 2, 1), 0), R.id.status));
		assertEquals("待收货", text(row(tab(orders, 3, 1), 0), R.id.status));

		((android.view.ViewGroup) row(tab(orders, 0, 4), 0).findViewById(R.id.orders_listview)).getChildAt(0).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals("9001", next.getStringExtra("orderID"));
		final Activity detail = Screens.open(next);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.order_status).length() > 0;
			}
		});
		assertEquals("待付款", text(detail, R.id.order_status));
		assertEquals("有机大米5kg团购", text(detail.findViewById(R.id.order_layout), R.id.name));
		assertEquals("请放门卫", text(detail, R.id.desc));
		// the item opens the group buy deal it was bought from
		((android.view.ViewGroup) detail.findViewById(R.id.order_layout).findViewById(R.id.orders_listview)).getChildAt(0).performClick();
		Intent deal = shadowOf(detail).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.GROUPBUY_DETAIL", deal.getAction());
		// The item links back to deal 1.
		assertEquals(1, deal.getIntExtra("extra_data", 0));
	}

	@Test
	public void cancelWithAReasonThenDeleteConfirmReceiptAndReturnWithAReason() throws Exception {
		MyOrdersActivity orders = openOrders();
		ListView all = tab(orders, 0, 4);
		View unpaid = row(all, 0);
		unpaid.findViewById(R.id.button2).performClick();
		// Cancelling order 9001 with reason row 1 sets status 4, and the server records returnId
		// 32.
		confirm(1, "9001", 4);
		Map<String, Object> cancelled = Server.find("shopOrders", "orderId", "9001");
		assertEquals("32", String.valueOf(cancelled.get("returnId")));
		assertEquals("已关闭", text(unpaid, R.id.status));

		unpaid.findViewById(R.id.button2).performClick();
		// Pressing the same button on the now-closed order deletes it (status 5), and the list
		// drops to three rows.
		confirm(-1, "9001", 5);
		waitForRows(all, 3);

		// After the deletion, row 1 is order 9003.
		View shipped = row(all, 1);
		assertEquals("待收货", text(shipped, R.id.status));
		shipped.findViewById(R.id.button1).performClick();
		confirm(-1, "9003", 2);
		assertEquals("交易成功", text(shipped, R.id.status));

		View done = row(all, 2);
		done.findViewById(R.id.button2).performClick();
		// A return first asks for a plain confirmation, then for a reason.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confirm).performClick();
		// Reason row 2 sets order 9004 to status 7 and returnId 33.
		confirm(2, "9004", 7);
		assertEquals("33", String.valueOf(Server.find("shopOrders", "orderId", "9004").get("returnId")));
		assertEquals("退货中", text(done, R.id.status));
	}
}
