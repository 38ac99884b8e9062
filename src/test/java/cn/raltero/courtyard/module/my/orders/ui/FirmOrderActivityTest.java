/*
 * Tests for the order confirmation screen, after signing in through GroupBuyTest. open sets the
 * screen's class on the given intent and waits until its sum shows the expected amount. pickHouse
 * makes the rental processor hold a house list, picks the first house on the chooser and feeds
 * that result back to the confirm screen. submit presses the order button and waits for a new
 * toast. The tests then check the Server's shopOrders, shopOrderItems, shopCarts and shopSpecs
 * tables.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest;
import standin.Server;

/** 确认订单：购物车结算与立即购买，选择收货地址，提交后打开我的订单 */
@RunWith(RobolectricTestRunner.class)
public class FirmOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		GroupBuyTest.signIn();
	}

	/** The confirm screen opened with these extras, its lines loaded. */
	static Activity open(Intent intent, final String sum) throws Exception {
		// setClass makes the intent explicit while keeping the caller's extras.
		intent.setClass(RuntimeEnvironment.getApplication(), FirmOrderActivity.class);
		final Activity firm = Screens.open(intent);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return sum.equals(text(firm, R.id.sum));
			}
		});
		return firm;
	}

	/** Presses the address, picks the first house on the house screen and hands its result back. */
	static void pickHouse(Activity firm) throws Exception {
		Task task = new Task();
		// Finishing a task with priority 20003 and data 1 makes the processor load the houses, the
		// same load the main tabs do, without opening them.
		task.setPriority(20003);
		task.setData(Integer.valueOf(1));
		task.setListener(new ResponseListener() {
			// Does nothing: the test only reads the processor's house list afterwards.
			public void onResponse(Task task, Response response) {
			}
		});
		RentalHttpProcessor.getInstance().onTaskFinished(task);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return RentalHttpProcessor.getInstance().getHouseList() != null && RentalHttpProcessor.getInstance().getHouseList().size() > 0;
			}
		});
		firm.findViewById(R.id.deliver_info).performClick();
		// The chooser is opened as its own activity, so its result is handed back to the confirm
		// screen by hand below.
		Intent chooseIntent = shadowOf(firm).getNextStartedActivityForResult().intent;
		Activity choose = Screens.open(chooseIntent);
		ListView houses = (ListView) choose.findViewById(R.id.list);
		houses.getAdapter().getView(0, null, houses).performClick();
		// The chooser's result code and intent reach the confirm screen's result handling as if
		// the chooser had finished.
		shadowOf(firm).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	static void submit(Activity firm) throws Exception {
		// Counting toasts before the click makes the wait end on a new toast, even when its text
		// equals an earlier one.
		final int toasts = ShadowToast.shownToastCount();
		firm.findViewById(R.id.firm_order_btn).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void cartLinesConfirmedPerSellerSubmitOneOrderEachAndOpenMyOrders() throws Exception {
		Intent intent = new Intent().putExtra("ids", "1,2").putExtra("isFromCart", true);
		Activity firm = open(intent, "¥64.00");
		pickHouse(firm);
		String address = text(firm, R.id.address);
		submit(firm);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyOrdersActivity.class.getName(), shadowOf(firm).getNextStartedActivity().getComponent().getClassName());

		List<Map<String, Object>> orders = Server.select("shopOrders", "address", address);
		// One order per seller: two lines from two sellers give two orders, each with one item,
		// found through the picked house's address.
		assertEquals(2, orders.size());
		assertEquals(1, Server.select("shopOrderItems", "orderId", orders.get(0).get("orderId")).size());
		// Submitted cart lines are removed from the cart.
		assertNull(Server.find("shopCarts", "oid", Integer.valueOf(1)));
	}

	@Test
	public void buyNowSubmitsTheSpecWithTheNoteAndStockRulesHold() throws Exception {
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("gbId", Integer.valueOf(12));
		requestData.put("specId", Integer.valueOf(108));
		requestData.put("nums", Integer.valueOf(2));
		// Spec 108 bought twice from deal 12 sums to ¥51.60.
		Activity firm = open(new Intent().putExtra("requestData", requestData).putExtra("isFromCart", false), "¥51.60");
		pickHouse(firm);
		((android.widget.EditText) firm.findViewById(R.id.message_to_seller)).setText("下午送");
		// Stock 1 is below the 2 ordered, so the submit is refused.
		Server.find("shopSpecs", "specId", Integer.valueOf(108)).put("stocks", Integer.valueOf(1));
		submit(firm);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

		Server.find("shopSpecs", "specId", Integer.valueOf(108)).put("stocks", Integer.valueOf(5));
		submit(firm);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		// The note to the seller is stored as the order's exp.
		Map<String, Object> order = Server.find("shopOrders", "exp", "下午送");
		assertEquals("51.6", String.valueOf(order.get("totalFee")));
		// The successful order takes its quantity from the stock: 5 - 2 = 3.
		assertEquals("3", String.valueOf(Server.find("shopSpecs", "specId", Integer.valueOf(108)).get("stocks")));
	}
}
