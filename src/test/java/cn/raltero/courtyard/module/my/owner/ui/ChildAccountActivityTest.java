/*
 * Drives the child-account screens under Robolectric and checks both what they show and the rows
 * left in the Server tables. Each test starts from the owner 13800138000, logged in, whose houses
 * the main tabs have loaded. It then opens the list, the add form or the detail screen, clicks
 * through, and waits on a visible signal: a progress dialog closing, a new toast, a screen
 * finishing or an adapter count changing. The static helpers are package-visible, and loadHouses
 * is reused by the other owner-screen tests. setUp resets the Server tables and prefs before the
 * login so every test sees the same single user row.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 子账号：列表、添加(短信告知)、修改类型、注销 */
@RunWith(RobolectricTestRunner.class)
public class ChildAccountActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		// The login must come before loadHouses, which reads the user type that the login stored
		// in CommonPrefs.
		LoginActivityTest.login("13800138000", "123456");
		loadHouses();
	}

	/** The main tabs open after a login: they load the user's houses (20003), which the house fields show. */
	static void loadHouses() throws Exception {
		// RentalHttpProcessor holds a static instance. Clearing its private field by reflection
		// makes the next main-tab open work from a fresh instance rather than one left over from
		// an earlier call or test.
		Field field = RentalHttpProcessor.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		// Opening the main tabs with the stored user type starts the house load. idleUntilQuiet
		// waits until that work settles, so callers can rely on the houses being in place.
		Screens.open(new Intent("cn.raltero.courtyard.action.MAIN_TAB").putExtra("userType", CommonPrefs.getInstance().getUserType()));
		MainFragmentActivityTest.idleUntilQuiet();
	}

	/** The list as the owner centre opens it, once the accounts have loaded. */
	static ActivityController<ChildAccountActivity> openList() throws Exception {
		// setup() takes the activity through create, start and resume, so its own account load is
		// already running. The controller is returned so a test can later pause and resume the
		// same instance.
		ActivityController<ChildAccountActivity> list = Robolectric.buildActivity(ChildAccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChildAccountActivity.class)).setup();
		waitForLoad(list.get());
		return list;
	}

	/**
	 * The load counts as done once the activity's progressDialog field is no longer showing. The
	 * field is read directly from this package.
	 */
	static void waitForLoad(final ChildAccountActivity list) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !list.progressDialog.isShowing();
			}
		});
	}

	/**
	 * before has to be ShadowToast.shownToastCount() taken before the triggering click. Counting
	 * rather than reading the latest text lets two toasts with the same message, such as the two
	 * confirmations in the edit test, still be told apart.
	 */
	static void waitForToast(final int before) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
	}

	/**
	 * Builds a new row view from the adapter with no convertView, so the text read from it follows
	 * the adapter's current data rather than whatever the ListView last laid out.
	 */
	static View row(ChildAccountActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.slide_list);
		return rows.getAdapter().getView(position, null, rows);
	}

	/**
	 * Argument order follows the form: account phone, nickname, password, then the repeated
	 * password.
	 */
	static void fill(Activity form, String tel, String nickname, String password, String again) {
		((EditText) form.findViewById(R.id.accountNumEt)).setText(tel);
		((EditText) form.findViewById(R.id.nickNameEt)).setText(nickname);
		((EditText) form.findViewById(R.id.passwordEt)).setText(password);
		((EditText) form.findViewById(R.id.again_passwordEt)).setText(again);
	}

	/**
	 * Only the newest dialog is searched for btn_confirm, so this must be called right after the
	 * click that opens the confirmation.
	 */
	static void confirmDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * Inserts a child row owned by user 1 (masterUserId "1") on house 101 with type 2. The edit
	 * test expects choosing tenants to change the type to 3, so the starting type has to differ
	 * from it.
	 */
	static void insertChild(int userId, String tel, String nickname) {
		Server.insert("users", Server.map("userId", userId, "tel", tel, "password", "123456", "nickname", nickname, "type", 2,
				"masterUserId", "1", "subUserId", 0, "ico", "", "desc", "", "jobCommunity", 1, "houseId", 101));
	}

	@Test
	public void addsAChildAccountOnAChosenHouseAndOffersTheSms() throws Exception {
		// A second house for user 1 gives the owner two houses, so the add form leaves houseTv
		// empty. loadHouses runs again because setUp loaded the houses before this row existed.
		Server.insert("houses", Server.map("houseId", 104, "buildId", 2, "houseUnit", "2单元", "roomNo", "202", "ownerTel", "13800138000", "userId", 1));
		loadHouses();
		ActivityController<ChildAccountActivity> list = openList();
		// With no child accounts yet, the add button is expected to be visible; once one exists it
		// is expected to be GONE, which the end of this test checks.
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.add_account).getVisibility());
		list.get().findViewById(R.id.add_account).performClick();
		Intent add = shadowOf(list.get()).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.ADD_CHILD_ACCOUNT", add.getAction());
		Activity form = Screens.open(add);
		// two houses: none is preselected, the picker gives one
		assertEquals("", text(form, R.id.houseTv));
		form.findViewById(R.id.houseTv).performClick();
		IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
		// Request code 100 belongs to the house picker. Screens.open starts the picker on its own,
		// so its result has to be handed back to the form with receiveResult.
		assertEquals(100, choose.requestCode);
		Activity houses = Screens.open(choose.intent);
		ListView rows = (ListView) houses.findViewById(R.id.list);
		// Position 1 is house 104, the one inserted above; the houseTv text and the saved houseId
		// 104 both confirm it.
		rows.getAdapter().getView(1, null, rows).performClick();
		shadowOf(form).receiveResult(choose.intent, shadowOf(houses).getResultCode(), shadowOf(houses).getResultIntent());
		assertEquals("阳光花园2栋2单元202", text(form, R.id.houseTv));

		fill(form, "13700137001", "家人小王", "abcdef", "abcdef");
		// Choosing the tenants option is what the saved type 3 below reflects.
		form.findViewById(R.id.chooseTenants_tv).performClick();
		form.findViewById(R.id.addAccountBtn).performClick();
		final Activity submitted = form;
		// The form finishes only after the server answers, so waiting on isFinishing puts the
		// Server row checks after the request.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return submitted.isFinishing();
			}
		});
		Map<String, Object> child = Server.find("users", "tel", "13700137001");
		assertEquals("家人小王", child.get("nickname"));
		assertEquals("abcdef", child.get("password"));
		// masterUserId is stored as the string "1", not a number, while type and houseId compare
		// as ints.
		assertEquals("1", child.get("masterUserId"));
		assertEquals(3, child.get("type"));
		assertEquals(104, child.get("houseId"));

		// The form's next started activity is the result screen. Its sendMsg button builds a
		// SENDTO intent with an empty smsto: recipient, and the body carries the phone and
		// password just entered plus the download link.
		Activity result = Screens.open(shadowOf(form).getNextStartedActivity());
		result.findViewById(R.id.sendMsg).performClick();
		Intent sms = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("账号：13700137001，密码：abcdef"));
		assertTrue(body, body.contains("http://www.app-download.example/download.html"));

		// Pausing and resuming the kept controller makes the list load again, which the add button
		// and first row then reflect.
		list.pause().resume();
		waitForLoad(list.get());
		assertEquals(View.GONE, list.get().findViewById(R.id.add_account).getVisibility());
		assertEquals("家人小王", text(row(list.get(), 0), R.id.name));
		assertEquals("13700137001", text(row(list.get(), 0), R.id.number));
	}

	@Test
	public void mismatchedPasswordsAndATakenPhoneAreRefused() throws Exception {
		Activity form = Screens.open(new Intent("cn.raltero.courtyard.action.ADD_CHILD_ACCOUNT"));
		// the owner's only house is preselected
		assertEquals("阳光花园1栋1单元101", text(form, R.id.houseTv));
		fill(form, "13700137001", "家人小王", "abcdef", "abcdeg");
		// The password mismatch is caught before any request. The dialog is read straight after
		// the click, and no user row appears for the phone.
		form.findViewById(R.id.addAccountBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(form.getString(R.string.password_diff_error), text(dialog.getWindow().getDecorView(), R.id.tv_content));
		assertNull(Server.find("users", "tel", "13700137001"));

		// 13800138000 is the logged-in owner's own phone, already a user, so the server refuses
		// it.
		fill(form, "13800138000", "家人小王", "abcdef", "abcdef");
		form.findViewById(R.id.addAccountBtn).performClick();
		// The new dialog is recognised by identity against the mismatch dialog, which stays the
		// latest until the server's answer arrives.
		final AlertDialog before = dialog;
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the progress dialog shows first; the server's refusal comes in an alert dialog
				return ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("该手机号已注册", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		assertFalse(form.isFinishing());
		// Only the owner's row remains, so the refused request added nothing.
		assertEquals(1, Server.table("users").size());
	}

	@Test
	public void editChangesTheTypeAndCancelClosesTheAccount() throws Exception {
		insertChild(5, "13700137009", "租客小李");
		ChildAccountActivity list = openList().get();
		ListView rows = (ListView) list.findViewById(R.id.slide_list);
		// Clicking row 0, the only child account, opens its detail screen through the
		// EDIT_CHILD_ACCOUNT action.
		rows.performItemClick(row(list, 0), 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.EDIT_CHILD_ACCOUNT", edit.getAction());
		Activity detail = Screens.open(edit);
		assertEquals("阳光花园1栋1单元101", text(detail, R.id.houseTv));
		assertEquals("13700137009", text(detail, R.id.accountNumEt));
		assertEquals("租客小李", text(detail, R.id.nickName));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.chooseOwner).getVisibility());

		detail.findViewById(R.id.chooseTenants_tv).performClick();
		detail.findViewById(R.id.addAccountBtn).performClick();
		// The baseline count is taken after the save click but before confirming, because the
		// success toast follows only the confirmed request.
		int toasts = ShadowToast.shownToastCount();
		confirmDialog();
		waitForToast(toasts);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Server.find("users", "userId", 5).get("type"));

		// On the detail screen RButton closes the account. It also asks for confirmation, and the
		// screen finishes once the server has deleted the row.
		detail.findViewById(R.id.RButton).performClick();
		toasts = ShadowToast.shownToastCount();
		confirmDialog();
		waitForToast(toasts);
		assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertNull(Server.find("users", "userId", 5));
	}

	@Test
	public void editModeDeletesARowFromTheList() throws Exception {
		insertChild(5, "13700137009", "租客小李");
		insertChild(6, "13700137008", "家人小赵");
		final ChildAccountActivity list = openList().get();
		final ListView rows = (ListView) list.findViewById(R.id.slide_list);
		// Two inserted accounts give a count of 3, and after one deletion the count is 2, so the
		// adapter reports one item beyond the accounts. In the first mode the delete control is
		// hidden.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete).getVisibility());

		// RButton toggles edit mode: its text becomes finish and each row shows its delete
		// control. Rows are rebuilt through row() so they reflect the new mode.
		list.findViewById(R.id.RButton).performClick();
		assertEquals(list.getString(R.string.finish), text(list, R.id.RButton));
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.delete).getVisibility());
		first.findViewById(R.id.delete).performClick();
		// Deletion goes through the server, so the wait ends when the adapter count drops from 3
		// to 2.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		assertEquals("家人小赵", text(row(list, 0), R.id.name));
		assertNull(Server.find("users", "userId", 5));
		// The other child still belongs to user 1, so only the clicked row's account was removed.
		assertEquals("1", Server.find("users", "userId", 6).get("masterUserId"));
	}
}
