/*
 * Exercises the order pay screen and its four server-supplied methods, which the tests reach at
 * positions 0 to 3: Alipay, WeChat, a web page, and cash on delivery. payScreen opens the screen
 * with an orderId extra and settles until four methods are listed. choose clears started intents,
 * taps a row, and waits for a toast, a finish or a new started screen. The tests set the static
 * outcome fields AliPay.resultStatus and StandInWXAPI.payErrCode to make a payment succeed, and
 * restore them in finally so later tests see the cancelled outcome. payStatus reads the order's
 * payStatus from the server.
 */
package cn.raltero.courtyard.module.pay.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest;
import standin.Server;

/** 订单支付：服务器给出的支付方式，支付宝（未付与已付）、微信（取消与已付）、网页支付及其脚本接口、货到付款 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodSelectActivityTest {

	@Before
	public void setUp() throws Exception {
		GroupBuyTest.signIn();
	}

	/** The pay screen as an order's pay button opens it, its methods loaded. */
	static Activity openPay(String orderId) throws Exception {
		return payScreen(orderId).get();
	}

	/**
	 * Returns the controller rather than the activity, so a test can pause and resume the screen.
	 */
	static ActivityController<PayMethodSelectActivity> payScreen(String orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMethodSelectActivity.class).putExtra("orderId", orderId);
		ActivityController<PayMethodSelectActivity> pay = Robolectric.buildActivity(PayMethodSelectActivity.class, intent).setup();
		final ListView methods = (ListView) pay.get().findViewById(R.id.list);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return methods.getAdapter().getCount() == 4;
			}
		});
		return pay;
	}

	/** Taps a method and waits for what follows (a toast, a started screen, or the end of this one). */
	static void choose(final Activity pay, int position) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		// Drains every intent already queued on the application, so the peek in the wait below
		// only sees what this tap starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the login started
		}
		shadowOf((ListView) pay.findViewById(R.id.list)).performItemClick(position);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The tap can end in three ways, and any one of them stops the wait.
				return ShadowToast.shownToastCount() > toasts || pay.isFinishing()
						|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
	}

	static String payStatus(String orderId) {
		// String.valueOf turns a missing field into "null" instead of throwing.
		return String.valueOf(Server.find("shopOrders", "orderId", orderId).get("payStatus"));
	}

	@Test
	public void alipayAnswersUnpaidUnlessTheStandInIsMadeToPay() throws Exception {
		Activity pay = openPay("9001");
		assertEquals("支付宝", text(((ListView) pay.findViewById(R.id.list)).getAdapter().getView(0, null, null), R.id.pay_name));
		// With the default result status, Alipay reports a cancel and the order stays unpaid
		// ("0").
		choose(pay, 0);
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", payStatus("9001"));

		AliPay.resultStatus = "9000";
		try {
			pay = openPay("9001");
			choose(pay, 0);
			// The server updates payStatus asynchronously after the client reports success, so the
			// test waits for "1".
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return "1".equals(payStatus("9001"));
				}
			});
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			Intent result = shadowOf(pay).getNextStartedActivity();
			assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
			// The result screen reads the order id under "orderID", not the "orderId" key the pay
			// screen is opened with.
			assertEquals("9001", result.getStringExtra("orderID"));
			assertTrue(pay.isFinishing());
		} finally {
			AliPay.resultStatus = "6001";
		}
	}

	@Test
	public void wechatAnswersCancelledUnlessTheStandInIsMadeToPay() throws Exception {
		Activity pay = openPay("9001");
		choose(pay, 1);
		// The WeChat reply screen is started through the application, so it is read from the
		// application's queue.
		Activity answer = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(answer.getString(R.string.errcode_cancel), text(answer, R.id.alert_content));
		assertEquals("0", payStatus("9001"));

		// 0 makes WeChat report success; -2, restored in finally, is the cancelled outcome.
		StandInWXAPI.payErrCode = 0;
		try {
			ActivityController<PayMethodSelectActivity> paying = payScreen("9001");
			choose(paying.get(), 1);
			answer = Screens.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertEquals("支付成功", text(answer, R.id.alert_content));
			answer.findViewById(R.id.alert_rbtn).performClick();
			// back on the pay screen: the pay result, whose 查看订单 shows the order paid
			paying.pause().resume();
			Activity result = Screens.open(shadowOf(paying.get()).getNextStartedActivity());
			result.findViewById(R.id.check_bill).performClick();
			final Activity detail = Screens.open(shadowOf(result).getNextStartedActivity());
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return text(detail, R.id.order_status).length() > 0;
				}
			});
			assertEquals("待发货", text(detail, R.id.order_status));
		} finally {
			StandInWXAPI.payErrCode = -2;
		}
	}

	@Test
	public void aMethodWithAPageOpensItAndItsScriptCallsWork() throws Exception {
		Activity pay = openPay("9001");
		choose(pay, 2);
		Intent page = shadowOf(pay).getNextStartedActivity();
		String url = page.getStringExtra("url");
		// The token varies, so only the URL's prefix and suffix are checked; the suffix carries
		// the order id and total.
		assertTrue(url, url.startsWith("http://www.pay-service.example/pay/bank.html?payMethod=1&token="));
		assertTrue(url, url.endsWith("&orderId=9001&totalFee=79.8"));

		Activity html = Screens.open(page);
		// The bridge is registered under the name "uhome"; its methods are called by reflection
		// because only an Object is available here.
		Object bridge = shadowOf((WebView) html.findViewById(R.id.html_content)).getJavascriptInterface("uhome");
		bridge.getClass().getMethod("updateTitle", String.class).invoke(bridge, "网银支付");
		bridge.getClass().getMethod("finishPage").invoke(bridge);
		settle(GroupBuyTestDone.DONE);
		assertEquals("网银支付", text(html, R.id.title));
		assertTrue(html.isFinishing());
	}

	@Test
	public void cashOnDeliverySettlesTheOrderAtOnce() throws Exception {
		Activity pay = openPay("9001");
		choose(pay, 3);
		assertEquals("已选择货到付款", ShadowToast.getTextOfLatestToast());
		// Cash on delivery sets the order's payStatus to "4" straight away, with no SDK involved.
		assertEquals("4", payStatus("9001"));
		assertTrue(pay.isFinishing());
	}

	/** Paying an order already paid is refused by the server, and the message shows. */
	@Test
	public void aPaidOrderIsRefused() throws Exception {
		// The server is seeded with order 9002 as already paid.
		Activity pay = openPay("9002");
		choose(pay, 0);
		assertEquals("订单已支付或已关闭", ShadowToast.getTextOfLatestToast());
	}

	static final class GroupBuyTestDone {
		/**
		 * A condition that is always true, for settling when there is no state to wait on.
		 */
		static final Callable<Boolean> DONE = new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.TRUE;
			}
		};
	}
}
