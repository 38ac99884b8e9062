/*
 * Opens the shopping cart for the user that GroupBuyTest.signIn prepares. It checks grouping by
 * seller, select-all with its total, checkout, opening a line's product, changing an amount,
 * deleting after a confirm dialog, and refusing an empty amount. openCart waits through
 * GroupBuyTest.settle until the list has the expected group count and as many laid-out children,
 * because the tests read rows through getChildAt. Amount changes and deletes go to the server, and
 * the tests check the shopCarts table afterwards.
 */
package cn.raltero.courtyard.module.preferred.cart.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.module.my.orders.ui.FirmOrderActivity;
import cn.raltero.courtyard.module.preferred.convenience.ui.ConvenienceDetailActivity;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest;
import standin.Server;

/** 购物车：按商家分组、选择与合计、修改数量、确认删除、结算 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

	@Before
	public void setUp() throws Exception {
		GroupBuyTest.signIn();
	}

	/** The cart as the preferred tab opens it, once its groups have loaded. */
	static Activity openCart(final int groups) throws Exception {
		final Activity cart = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
		final ListView list = (ListView) cart.findViewById(R.id.normal_list);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count alone is not enough, because getChildAt in the tests also
				// needs the rows laid out as children.
				return list.getAdapter().getCount() == groups && list.getChildCount() == groups;
			}
		});
		return cart;
	}

	@Test
	public void groupsBySellerSelectedTotalAndCheckOut() throws Exception {
		Activity cart = openCart(2);
		ListView list = (ListView) cart.findViewById(R.id.normal_list);
		// Each group row's checkbox text is the seller name, and its total field is that group's
		// sum.
		assertEquals("鲜果坊", text(list.getChildAt(0), R.id.checkbox));
		assertEquals("58.00", text(list.getChildAt(0), R.id.total));
		// Selecting everything gives 64.00: 58.00 from the first group plus 6.00 from the second.
		cart.findViewById(R.id.choose_all).performClick();
		assertEquals("¥64.00", text(cart.findViewById(R.id.bottom_layout), R.id.total));
		// The checkout button shows the number of selected lines, two here.
		assertEquals("结算(2)", text(cart, R.id.pay_accounts));

		cart.findViewById(R.id.pay_accounts).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(FirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// Checkout passes the selected cart ids joined with commas, and sets isFromCart to true.
		assertEquals("1,2", next.getStringExtra("ids"));
		assertEquals(true, next.getBooleanExtra("isFromCart", false));
	}

	@Test
	public void aLineOpensTheDetailOfItsKindOfProduct() throws Exception {
		Activity cart = openCart(2);
		ListView list = (ListView) cart.findViewById(R.id.normal_list);
		// line 1 is the group buy deal 2, line 2 the convenience product 11
		((View) list.getChildAt(0).findViewById(R.id.name).getParent()).performClick();
		// The parent of the name view is the clickable line. A group-buy line opens by action with
		// its deal id in extra_data, and a convenience line opens ConvenienceDetailActivity with
		// the product id in ID.
		Intent deal = shadowOf(cart).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.GROUPBUY_DETAIL", deal.getAction());
		assertEquals(2, deal.getIntExtra("extra_data", 0));
		((View) list.getChildAt(1).findViewById(R.id.name).getParent()).performClick();
		Intent product = shadowOf(cart).getNextStartedActivity();
		assertEquals(ConvenienceDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(11, product.getIntExtra("ID", 0));
	}

	@Test
	public void changeAnAmountThenDeleteTheSelectedAfterConfirming() throws Exception {
		final Activity cart = openCart(2);
		final ListView list = (ListView) cart.findViewById(R.id.normal_list);
		// RButton is pressed before the line's add button, number field and selection checkbox are
		// used.
		cart.findViewById(R.id.RButton).performClick();
		list.getChildAt(0).findViewById(R.id.add_btn).performClick();
		// The new amount shows only after the server reply, so the test waits for 3 in the number
		// view.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(text(list.getChildAt(0), R.id.number));
			}
		});
		assertEquals("3", String.valueOf(Server.find("shopCarts", "oid", Integer.valueOf(1)).get("nums")));
		// The line total follows the amount: 58.00 for two is 29.00 each, so three give 3 × 29.00
		// = 87.00.
		assertEquals("87.00", text(list.getChildAt(0), R.id.total));

		// Only the first line is checked, so the delete removes cart oid 1 and leaves one group.
		list.getChildAt(0).findViewById(R.id.order_checkbox).performClick();
		cart.findViewById(R.id.delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confirm).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertNull(Server.find("shopCarts", "oid", Integer.valueOf(1)));
		// The delete_items area stays visible after the delete.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.delete_items).getVisibility());
	}

	@Test
	public void aClearedAmountIsRefusedAndPlusStartsAgainFromOne() throws Exception {
		Activity cart = openCart(2);
		ListView list = (ListView) cart.findViewById(R.id.normal_list);
		cart.findViewById(R.id.RButton).performClick();
		list.getChildAt(0).findViewById(R.id.number).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) dialog.findViewById(R.id.amount_edit);
		// An empty amount is refused with a toast and the dialog stays open. Pressing plus then
		// gives 1, so counting starts again from zero.
		amount.setText("");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("购买数量不能小于0", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.amount_add).performClick();
		assertEquals("1", amount.getText().toString());
	}
}
