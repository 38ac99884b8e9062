/*
 * Robolectric tests for the bill screen, covering both of its tabs and the payment flow that
 * starts from it. Each test starts the test server, resets its data and prefs, signs in and opens
 * the main tabs so the houses are loaded, then builds BillActivity from its BILL_LIST action.
 * Helpers read a tab's expandable list into a map of month to rows, tap a month's total row and
 * pick months in the date dialog. They wait through settle, polling a Callable, for loads, started
 * screens or server-side state. The payment tests follow the intent into the pay-method screen and
 * check the AliPay result against the server's billItems state.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.pay.ui.PayMethodSelectActivity;
import standin.Server;

/** 账单：待缴费按账期列出并合计，账单按所选时段列出（跨年、无账单、起止颠倒）；缴费：未选、支付宝未付与已付、已缴被拒 */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {
	/**
	 * Implicit intent: open first checks that the package manager resolves it to BillActivity, so
	 * the action's registration is tested as well as the class.
	 */
	private static final Intent BILLS = new Intent("cn.raltero.courtyard.action.BILL_LIST");

	@Before
	public void setUp() throws Exception {
		// The server is started and reset before signIn, so the account and bills each test sees
		// come from freshly reset data.
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		// what the main tabs do after a login: load the user's houses (20003); the first is the bills' house
		Field field = RentalHttpProcessor.class.getDeclaredField("instance");
		// Clears the processor's static instance before the main tabs load houses, so a processor
		// kept from an earlier test in the same JVM is not reused.
		field.setAccessible(true);
		field.set(null, null);
		Screens.open(new Intent("cn.raltero.courtyard.action.MAIN_TAB").putExtra("userType", 2));
		// Waits for the main tabs' loads to finish, so the bill screen opens with the house
		// already known.
		MainFragmentActivityTest.idleUntilQuiet();
	}

	/** The screen the home tab's bill entry opens (action BILL_LIST), its payment tab loaded with this many months. */
	private static ActivityController<BillActivity> open(int months) throws Exception {
		assertEquals(BillActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(BILLS, 0).activityInfo.name);
		// setup() runs the activity through create, start and resume, so the payment fragment
		// exists and has begun loading.
		ActivityController<BillActivity> bills = Robolectric.buildActivity(BillActivity.class, BILLS).setup();
		// The payment tab loads asynchronously; callers pass the expected month count, for example
		// 4 for 202411 through 202502.
		waitForMonths(bills.get().paymentFragment.getView(), months);
		return bills;
	}

	private static void waitForMonths(final View tab, final int months) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListAdapter adapter = ((ExpandableListView) tab.findViewById(R.id.bill_list)).getExpandableListAdapter();
				// The adapter is null until the first load, so both checks are needed before the
				// count is trusted.
				return adapter != null && adapter.getGroupCount() == months;
			}
		});
	}

	/** Each month the tab lists, with its rows as "name fee +late fee status" (late fee and status when shown). */
	private static Map<String, List<String>> months(View tab) {
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.bill_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A TreeMap keeps months in string order ("202411" < "202412" < "202501"), so keySet
		// assertions do not depend on the adapter's order.
		Map<String, List<String>> months = new TreeMap<String, List<String>>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> rows = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// A null convertView makes the adapter build a fresh row view for each child.
				View row = adapter.getChildView(g, c, false, null, list);
				String status = row.findViewById(R.id.status).getVisibility() == View.VISIBLE ? text(row, R.id.status) : "";
				String overdue = row.findViewById(R.id.line2).getVisibility() == View.VISIBLE ? " +" + text(row, R.id.overduePaymentFee) : "";
				// trim drops the trailing space left when no status shows, giving for example "物业费
				// ¥120.00 +¥6.00".
				rows.add((text(row, R.id.paymentTypeName) + " " + text(row, R.id.paymentFee) + overdue + " " + status).trim());
			}
			months.put(text(adapter.getGroupView(g, true, null, list), R.id.title), rows);
		}
		return months;
	}

	/** Taps the first row (the month's total) of a month on the payment tab: selects or clears the whole month. */
	private static void tapMonth(View tab, String month) {
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.bill_list);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// The group object itself is compared to the month string, so the month key must match
			// getGroup exactly.
			if (month.equals(list.getExpandableListAdapter().getGroup(g))) {
				// Flat list positions only include children of expanded groups, so the group is
				// expanded before child 0 is located.
				list.expandGroup(g);
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
				// The click goes through the flat adapter's view and id, as a real tap on the
				// month's total row would.
				list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getAdapter().getItemId(flat));
			}
		}
	}

	/** Picks a month in the date dialog a date field opens, and confirms it. */
	private static void pickMonth(View tab, int field, int year, int month) {
		tab.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, 1);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static Intent started(final Activity activity) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so getNextStartedActivity below can still consume
				// it once it exists.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String state(int acctItemId) {
		// String.valueOf turns a missing state into "null" instead of throwing.
		return String.valueOf(Server.find("billItems", "acctItemId", Integer.valueOf(acctItemId)).get("state"));
	}

	@Test
	public void thePaymentTabListsUnpaidItemsByMonthWithTotals() throws Exception {
		View tab = open(4).get().paymentFragment.getView();
		Map<String, List<String>> months = months(tab);
		// Only 202411 has a late fee, shown on both its total and its item.
		assertEquals("[应交总费 ¥120.00 +¥6.00, 物业费 ¥120.00 +¥6.00]", months.get("202411").toString());
		// The total row comes first and sums the items: 120.00 + 30.00 = 150.00, and below 120.00
		// + 150.00 = 270.00.
		assertEquals("[应交总费 ¥150.00, 物业费 ¥120.00, 水费 ¥30.00]", months.get("202412").toString());
		assertEquals("[应交总费 ¥270.00, 物业费 ¥120.00, 停车费 ¥150.00]", months.get("202501").toString());
		// 202502 is listed, but its rows are not checked here.
		assertEquals("[202411, 202412, 202501, 202502]", months.keySet().toString());
	}

	@Test
	public void theBillTabListsTheChosenRangeAcrossTheYearsEnd() throws Exception {
		final BillActivity bills = open(4).get();
		bills.rightButton.performClick();
		// by default from this month to three months on: no bills then
		settle(new Callable<Boolean>() {
			public Boolean call() {
				View tab = bills.billFragment.getView();
				return tab != null && tab.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
			}
		});
		View tab = bills.billFragment.getView();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 3);
		// The expected label is computed from the current date: a start in November gives an end
		// in February of the next year.
		assertEquals(end.get(Calendar.YEAR) + "年" + (end.get(Calendar.MONTH) + 1) + "月", text(tab, R.id.time_end));

		pickMonth(tab, R.id.time_start, 2024, 11);
		// With the start at 2024-11 and the default end, four months load; moving the end to
		// 2025-01 leaves three.
		waitForMonths(tab, 4);
		pickMonth(tab, R.id.time_end, 2025, 1);
		waitForMonths(tab, 3);
		Map<String, List<String>> months = months(tab);
		// Unlike the payment tab, the bill tab shows each item's status and includes paid items,
		// so the total is 120.00 + 35.20 = 155.20.
		assertEquals("[应交总费 ¥155.20 +¥6.00, 物业费 ¥120.00 +¥6.00 待缴费, 水费 ¥35.20 已缴费]", months.get("202411").toString());
		assertEquals("[202411, 202412, 202501]", months.keySet().toString());
		assertTrue(tab.findViewById(R.id.empty).getVisibility() == View.GONE);

		pickMonth(tab, R.id.time_start, 2025, 3);
		// A start after the end is refused with a toast, and the earlier start stays in place.
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("2024年11月", text(tab, R.id.time_start));
	}

	@Test
	public void payingTheSelectedBillsWithAlipay() throws Exception {
		ActivityController<BillActivity> bills = open(4);
		View tab = bills.get().paymentFragment.getView();
		tab.findViewById(R.id.pay).performClick();
		assertEquals("请先选择要支付的账单", ShadowToast.getTextOfLatestToast());

		tapMonth(tab, "202412");
		// Tapping the total row selects both of the month's items, 120.00 + 30.00.
		assertEquals("¥150.00", text(tab, R.id.total));
		tab.findViewById(R.id.pay).performClick();
		Intent intent = started(bills.get());
		// The selected items' acctItemIds are passed joined by commas.
		assertEquals("3,4", intent.getStringExtra("acctItemIds"));
		final Activity pay = Screens.open(intent);
		final ListView methods = (ListView) pay.findViewById(R.id.list);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return methods.getAdapter().getCount() == 1;
			}
		});
		assertEquals("支付宝", text(methods.getAdapter().getView(0, null, methods), R.id.pay_name));

		// With the default AliPay result, the cancel toast shows and item 3 stays PNO on the
		// server.
		shadowOf(methods).performItemClick(0);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "用户中途取消".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("PNO", state(3));

		// resultStatus is static and shared by later tests, so finally restores 6001 even if an
		// assertion fails.
		AliPay.resultStatus = "9000";
		try {
			shadowOf(methods).performItemClick(0);
			settle(new Callable<Boolean>() {
				public Boolean call() {
					// Both items of the month must reach POK, not just the first.
					return "POK".equals(state(3)) && "POK".equals(state(4));
				}
			});
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			assertTrue(pay.isFinishing());
		} finally {
			AliPay.resultStatus = "6001";
		}
		// back on the bills: the paid month is gone from the payment tab
		bills.pause().stop().restart().start().resume();
		waitForMonths(tab, 3);
		assertEquals("[202411, 202501, 202502]", months(tab).keySet().toString());
		// Item 5 belongs to another month and is untouched by the payment.
		assertEquals("PNO", state(5));
	}

	/** Items paid elsewhere since the list loaded: the server's refusal shows, no pay screen opens. */
	@Test
	public void billsPaidMeanwhileAreRefused() throws Exception {
		BillActivity bills = open(4).get();
		View tab = bills.paymentFragment.getView();
		// The list has already loaded, so the screen still shows item 4 as unpaid while the server
		// holds POK.
		Server.find("billItems", "acctItemId", Integer.valueOf(4)).put("state", "POK");
		tapMonth(tab, "202412");
		tab.findViewById(R.id.pay).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "账单已缴费".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refusal must come before any pay screen starts.
		assertEquals(null, shadowOf(bills).getNextStartedActivity());
	}
}
