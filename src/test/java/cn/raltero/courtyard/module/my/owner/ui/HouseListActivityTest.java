/*
 * Tests the owner's house list and the add-house screen, which builds an address from three
 * pickers (building, then unit, then room) before the server binds that house to the logged-in
 * owner. setUp logs in as 13800138000 and adds house 104 with the owner's phone but no userId,
 * then reloads the houses so the main tabs know the bound ones. pick opens a picker for its
 * result, waits for its items, clicks the named one and returns the result to the add screen.
 * finish taps the submit button and waits for the toast that reports the server's answer.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 我的房屋：按楼栋、单元、房号添加房屋 */
@RunWith(RobolectricTestRunner.class)
public class HouseListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		LoginActivityTest.login("13800138000", "123456");
		// the property's record of a second flat of the owner, not yet bound to the account
		Server.insert("houses", Server.map("houseId", 104, "buildId", 2, "houseUnit", "2单元", "roomNo", "202", "ownerTel", "13800138000"));
		ChildAccountActivityTest.loadHouses();
	}

	/** The house list as owner info opens it. */
	static Activity openList() throws Exception {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), HouseListActivity.class));
	}

	static String row(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.name);
	}

	/** Taps a row of the add screen, waits for the item list it opens, taps the named item and hands the result back. */
	static void pick(Activity add, int rowId, int action, String name) throws Exception {
		// Each picker is started for a result whose request code identifies the step; the caller
		// passes the expected code.
		add.findViewById(rowId).performClick();
		IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(action, next.requestCode);
		Activity items = Screens.open(next.intent);
		final ListView list = (ListView) items.findViewById(R.id.list);
		// The picker fills its list from the server, so clicking before the count is positive
		// would find nothing.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared as strings, so the adapter's items must be plain labels such as
			// 2栋; every item equal to name is clicked.
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// The picker must finish after the click, or no result would be returned to the add
		// screen.
		assertTrue(items.isFinishing());
		shadowOf(add).receiveResult(next.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
	}

	static void finish(Activity add) throws Exception {
		// The count is taken before the click, so only a toast caused by the submit ends the wait.
		final int toasts = ShadowToast.shownToastCount();
		add.findViewById(R.id.RButton).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void aHouseAddedByBuildingUnitAndRoomShowsInTheList() throws Exception {
		Activity houses = openList();
		ListView list = (ListView) houses.findViewById(R.id.list);
		// With one bound house the list has two rows, and tapping row 1 opens AddHouseActivity, so
		// the last row serves as the add entry.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("阳光花园1栋1单元101", row(list, 0));
		list.getAdapter().getView(1, null, list).performClick();
		Activity add = Screens.open(shadowOf(houses).getNextStartedActivity());
		assertTrue(add instanceof AddHouseActivity);

		// Request codes 6001, 6002 and 6003 belong to the building, unit and room pickers, in the
		// order they must be used.
		pick(add, R.id.buildingLayout, 6001, "2栋");
		pick(add, R.id.unitLayout, 6002, "2单元");
		pick(add, R.id.roomNumberLayout, 6003, "202");
		assertEquals("2栋", text(add, R.id.buildingTv));
		assertEquals("2单元", text(add, R.id.unitTv));
		assertEquals("202", text(add, R.id.roomNumberTv));
		finish(add);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// Binding stores userId 1, the logged-in owner, on house 104.
		assertEquals(1, Server.find("houses", "houseId", 104).get("userId"));

		// the main tabs load the houses again
		ChildAccountActivityTest.loadHouses();
		list = (ListView) openList().findViewById(R.id.list);
		// After the reload the new house sits at position 1, with the add row moved to 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("阳光花园2栋2单元202", row(list, 1));
	}

	@Test
	public void stepsOutOfOrderAndSomeoneElsesRoomAreRefused() throws Exception {
		Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddHouseActivity.class));
		// Picking a unit with no building chosen is refused at once; each refusal here is a toast
		// read without waiting.
		add.findViewById(R.id.unitLayout).performClick();
		assertEquals(add.getString(R.string.house_unit_fail_tips), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.RButton).performClick();
		assertEquals(add.getString(R.string.add_house_fail_tips), ShadowToast.getTextOfLatestToast());
		pick(add, R.id.buildingLayout, 6001, "2栋");
		add.findViewById(R.id.roomNumberLayout).performClick();
		assertEquals(add.getString(R.string.room_number_fail_tips), ShadowToast.getTextOfLatestToast());

		pick(add, R.id.unitLayout, 6002, "2单元");
		// Room 201 under building 2, unit 2 is accepted by the picker, but the server refuses it
		// with the owner-phone mismatch, and the screen stays open.
		pick(add, R.id.roomNumberLayout, 6003, "201");
		finish(add);
		assertEquals("房屋登记的业主手机号与您的不符", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// House 103 keeps a null userId, so the refused room was not bound.
		assertNull(Server.find("houses", "houseId", 103).get("userId"));
	}
}
