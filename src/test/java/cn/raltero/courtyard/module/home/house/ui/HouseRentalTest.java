/*
 * Robolectric tests for the house rental module: agreeing to the rental agreement, the listings
 * page with its filters and paging, a listing's detail, rent requests, and publishing, editing and
 * deleting a listing with a picture. setUp signs in and sets owner user type 2, resets the server
 * tables and preferences, and clears the rental singletons' static instance fields so they bind to
 * the new Application. Helpers wait on list row counts or on text after first advancing the main
 * looper past the page's delayed refresh. Others pick filters from the latest popup window,
 * simulate an upward drag for paging, and hand the house picker's result back to the editor. Every
 * check reads the rendered views or the server tables.
 */
package cn.raltero.courtyard.module.home.house.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.house.db.CacheManager;
import cn.raltero.courtyard.module.home.house.db.HouseDb;
import cn.raltero.courtyard.module.home.house.db.RegionDb;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import standin.Server;

/** 房屋租赁：协议与房源、详情、求租、发布/编辑/删除、选择房屋 */
@RunWith(RobolectricTestRunner.class)
public class HouseRentalTest {
	/**
	 * The test Application, read after the singletons are cleared; explicit intents, the content
	 * resolver and the package manager come from it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		// User type 2 makes the publish button visible; visitorsGetNoPublishButton sets -1
		// instead.
		CommonPrefs.getInstance().setUserType(2);
		UHomePrefs.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// each test has a new Application: the rental singletons must not keep the last one's
		Class[] types = { RentalHttpProcessor.class, HouseDb.class, RegionDb.class, CacheManager.class };
		for (int i = 0; i < types.length; i++) {
			Field field = types[i].getDeclaredField("instance");
			field.setAccessible(true);
			// getDeclaredField throws if a class has no field named instance, which would fail
			// every test in setUp.
			field.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
	}

	/** The main tabs open for the signed-in owner: they load the user's houses (20003) and the rental agreement (20020). */
	private static void startMainTabs() throws Exception {
		// The userType extra 2 selects the owner tabs, matching the type stored in setUp.
		Screens.open(new Intent("cn.raltero.courtyard.action.MAIN_TAB").putExtra("userType", 2));
		MainFragmentActivityTest.idleUntilQuiet();
	}

	/** Lets delayed posts (the refresh starts 300 ms after the location fix) and the engine's replies run. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 ms is past the 300 ms delay, so the refresh has started before the engine's replies
		// are awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		TestServer.idleUntil(condition);
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load sets it, so it is checked before its
				// count.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	private static String title(ListView list, int position) {
		return ((AdvertDetail) list.getAdapter().getItem(position)).getName();
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Options are matched by their String.valueOf text, and the first match wins; a
			// missing name fails with an AssertionError.
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static ListView listings(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.rent_list)).getRefreshableView();
	}

	/** The listings page as the agreement screen opens it; the list loads after the location fix. */
	private ActivityController<HouseHomePage> openListings() throws Exception {
		// A controller is kept so a test can later deliver a new intent to this same page.
		ActivityController<HouseHomePage> controller = Robolectric.buildActivity(HouseHomePage.class,
				new Intent(app, HouseHomePage.class)).setup();
		// The first page holds 5 listings in these tables.
		waitForRows(listings(controller.get()), 5);
		return controller;
	}

	/** Taps the listing with this title and opens its detail once loaded. */
	private static Activity openDetail(Activity page, ListView list, String name) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(title(list, i))) {
				// The click is made by position through the list's shadow, so every row with a
				// matching title is clicked and the last one's start is the one opened.
				shadowOf(list).performItemClick(i);
			}
		}
		Activity detail = Screens.open(shadowOf(page).getNextStartedActivity());
		waitForText(detail, R.id.name, name);
		return detail;
	}

	/** Opens a filter tab and picks an option by its name in the tab's drop-down list. */
	private static void pickFilter(HouseHomePage page, int tab, int listId, String name) {
		page.rentFragment.expandTabView.getChildAt(tab).performClick();
		// The tab's drop-down is the application's latest popup window, so it must be read before
		// another popup opens.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		shadowOf(options).performItemClick(rowOf(options, name));
	}

	/** The user's finger pulling the list up past its end. */
	private static void pullUp(Activity page) {
		PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.rent_list);
		ListView list = view.getRefreshableView();
		// Selecting the last row puts the list at its end, which a pull-up needs; the 100 ms idle
		// lets that selection settle first.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The finger moves from y 600 to y 100, an upward drag of 500 px, then lifts where it
		// stopped.
		int[] ys = { 600, 500, 100, 100 };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void agreementOnceThenListingsNarrowByEachFilterAndLoadMore() throws Exception {
		// The main tabs are opened first because they load the agreement text the screen shows.
		startMainTabs();
		Activity agreement = Screens.open(new Intent(app, AgreeMentActivity.class));
		// The shown text equals the VALUE column of the RENTAL_TYPE row in rentalProtocols.
		assertEquals(Server.find("rentalProtocols", "typeCode", "RENTAL_TYPE").get("VALUE"), text(agreement, R.id.deal));
		agreement.findViewById(R.id.agree_btn).performClick();
		// Agreeing is stored in UHomePrefs and the agreement screen finishes, opening the listings
		// page in its place.
		assertTrue(UHomePrefs.getInstance(app).isAgree());
		assertTrue(agreement.isFinishing());

		HouseHomePage page = (HouseHomePage) Screens.open(shadowOf(agreement).getNextStartedActivity());
		ListView list = listings(page);
		waitForRows(list, 5);
		assertEquals("阳光新城三居", title(list, 0));
		View row = list.getAdapter().getView(0, null, list);
		// The price is shown with a currency sign and the time is cut to minutes.
		assertEquals("¥6200", ((TextView) row.findViewById(R.id.price)).getText().toString());
		assertEquals("2015-05-26 09:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
		// The first pull-up adds 2 listings (5 to 7); the second finds no more and shows a toast
		// instead of adding rows.
		pullUp(page);
		waitForRows(list, 7);
		assertEquals("阳光花园精装两居", title(list, 6));
		pullUp(page);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有更多数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		page.rentFragment.expandTabView.getChildAt(0).performClick();
		ViewGroup areas = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView districts = (ListView) areas.findViewById(R.id.expand_group_list);
		// The area tab is two-level: a district in the group list, then one of its regions in the
		// child list.
		shadowOf(districts).performItemClick(rowOf(districts, "朝阳区"));
		ListView regions = (ListView) areas.findViewById(R.id.expand_child_list);
		shadowOf(regions).performItemClick(rowOf(regions, "望京"));
		waitForRows(list, 4);
		// The chosen region becomes the tab's title.
		assertEquals("望京", page.rentFragment.expandTabView.getTitle(0));
		// Each filter narrows the previous result: the region leaves 4, the room count 2, the
		// price range 1.
		pickFilter(page, 2, R.id.expand_list, "一室");
		waitForRows(list, 2);
		pickFilter(page, 1, R.id.expand_list, "1000-3000元");
		waitForRows(list, 1);
		assertEquals("阳光花园一居室", title(list, 0));
	}

	@Test
	public void detailShowsTheListingCallsItsContactAndListsItsCommunitysOtherHouses() throws Exception {
		ActivityController<HouseHomePage> controller = openListings();
		final Activity detail = openDetail(controller.get(), listings(controller.get()), "阳光新城两居");
		assertEquals("3600", text(detail, R.id.price));
		assertEquals("2015-05-24", text(detail, R.id.publish_time));
		assertEquals("海淀区 中关村", text(detail, R.id.region));
		assertEquals("2室1厅1卫", text(detail, R.id.room_hall));
		assertEquals("78㎡", text(detail, R.id.area));
		assertEquals("东南", text(detail, R.id.face));
		assertEquals("阳光新城", text(detail, R.id.house_community));
		assertEquals("北京市海淀区阳光新城", text(detail, R.id.house_address));
		// The edit button stays hidden here, whereas it is tapped on the user's own listing in the
		// publishing test.
		assertEquals(View.GONE, detail.findViewById(R.id.EButton).getVisibility());
		final ViewPager pictures = (ViewPager) detail.findViewById(R.id.pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both pictures count as loaded only once each page holds a BitmapDrawable, not
				// just a placeholder.
				return pictures.getChildCount() == 2
						&& ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable
						&& ((ImageView) pictures.getChildAt(1)).getDrawable() instanceof BitmapDrawable;
			}
		});

		detail.findViewById(R.id.play_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the listing's contact number through a tel: URI.
		assertEquals("tel:13700137000", call.getDataString());

		detail.findViewById(R.id.other_house).performClick();
		Intent other = shadowOf(detail).getNextStartedActivity();
		assertEquals(HouseHomePage.class.getName(), other.getComponent().getClassName());
		// singleTask: the open listings page comes back to the front and receives the intent
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(
				new ComponentName(app, HouseHomePage.class), 0).launchMode);
		// newIntent hands the intent to the existing page, which then lists only this community's
		// houses (3 rows).
		controller.newIntent(other);
		ListView list = listings(controller.get());
		waitForRows(list, 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(title(list, i).startsWith("阳光新城"));
		}
	}

	@Test
	public void listingRemovedOnTheServerClosesItsDetail() throws Exception {
		ActivityController<HouseHomePage> controller = openListings();
		// The listing is removed after the list has loaded, so the tapped row is still shown; the
		// detail must then finish on its own.
		Server.delete("rentals", "serviceId", Integer.valueOf(7));
		shadowOf(listings(controller.get())).performItemClick(0);
		final Activity detail = Screens.open(shadowOf(controller.get()).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
	}

	@Test
	public void rentRequestIsRefusedWithoutAPhoneThenSentAndShownUnderMyReservations() throws Exception {
		ActivityController<HouseHomePage> controller = openListings();
		HouseHomePage page = controller.get();
		Activity detail = openDetail(page, listings(page), "阳光新城两居");
		detail.findViewById(R.id.reservation).performClick();
		final Activity reserve = Screens.open(shadowOf(detail).getNextStartedActivity());
		((EditText) reserve.findViewById(R.id.reservate_contact)).setText("张三");
		((EditText) reserve.findViewById(R.id.message_edt)).setText("周末看房");
		reserve.findViewById(R.id.submit).performClick();
		// A missing phone is refused with a toast and no dialog is shown, so nothing was sent.
		assertEquals("请输入您的联系电话！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) reserve.findViewById(R.id.reservate_tel)).setText("13800138000");
		reserve.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("求租信息已提交，房东会尽快与您联系", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
		// The request is stored on the server under the listing's serviceId, and RegionDb keeps
		// that id locally too.
		Map<String, Object> request = Server.find("rentalAppointments", "serviceId", Integer.valueOf(5));
		assertEquals("张三", request.get("contact"));
		assertEquals("13800138000", request.get("tel"));
		assertTrue(RegionDb.getInstance(app).contains(5));
		done.findViewById(R.id.btn_confirm).performClick();
		// Confirming the success dialog closes the request screen.
		assertTrue(reserve.isFinishing());

		page.findViewById(R.id.select_rbtn).performClick();
		// The 400 ms idle lets the tab's delayed load start before the second indicator tab is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.tab_indicator);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) page.findViewById(R.id.tab_viewPager)).getCurrentItem());
		ListView reservations = null;
		for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
			// The reservation list is found through its fragment's type, since the pager's
			// fragments are not reachable by id from the page.
			if (fragment instanceof MyResrvationFragment) {
				reservations = (ListView) fragment.getView().findViewById(R.id.normal_list);
			}
		}
		waitForRows(reservations, 1);
		assertEquals("阳光新城两居", title(reservations, 0));
		// The message typed in the request is shown as the reservation's description.
		assertEquals("周末看房", ((AdvertDetail) reservations.getAdapter().getItem(0)).getDescription());
	}

	/** Taps "which house", picks the row in the house picker and feeds its result back to the editor. */
	private static Activity pickHouse(Activity editor, int row) throws Exception {
		editor.findViewById(R.id.which_house).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
		// The picker is started with request code 100, and its result is passed back under that
		// same request.
		assertEquals(100, choose.requestCode);
		Activity picker = Screens.open(choose.intent);
		ListView houses = (ListView) picker.findViewById(R.id.list);
		// The row is clicked on its built view; the picker must then finish and set its result.
		houses.getAdapter().getView(row, null, houses).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(editor).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	private static void confirm(final Activity editor, int button) throws Exception {
		editor.findViewById(button).performClick();
		// Both publish and save ask for confirmation in a dialog before sending.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
	}

	private static ListView myRentals(HouseHomePage page) throws Exception {
		page.findViewById(R.id.select_rbtn).performClick();
		// The 400 ms idle lets the tab's delayed load run before the fragment's list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UserRentalFragment) {
				return (ListView) fragment.getView().findViewById(R.id.normal_list);
			}
		}
		throw new AssertionError("no rental list");
	}

	@Test
	public void publishWithAPictureThenEditThenDelete() throws Exception {
		startMainTabs();
		HouseHomePage page = openListings().get();
		// The publish button is visible for user type 2.
		assertEquals(View.VISIBLE, page.findViewById(R.id.RButton).getVisibility());
		page.findViewById(R.id.RButton).performClick();
		EditRentInfoActivity editor = (EditRentInfoActivity) Screens.open(shadowOf(page).getNextStartedActivity());
		pickHouse(editor, 0);
		// The house label joins community, building, unit and room.
		assertEquals("阳光花园1栋1单元101", text(editor, R.id.which_house));

		editor.findViewById(R.id.neigh_exchange_create_img1).performClick();
		// The album path asks the image screen for a different mode from the camera path.
		editor.picPopup.getContentView().findViewById(R.id.btn_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("cn.raltero.courtyard.action.SETTING_IMG", pick.intent.getAction());
		assertEquals(1001, pick.intent.getIntExtra("cn.raltero.courtyard.extra.MODE", 0));
		Activity chooser = Screens.open(new Intent(pick.intent));
		ShadowActivity.IntentForResult album = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri inAlbum = Uri.parse("content://media/external/images/media/7");
		// Registering the content URI lets the chooser read a 64x48 PNG from it as if it came from
		// the album.
		shadowOf(app.getContentResolver()).registerInputStream(inAlbum, new ByteArrayInputStream(Server.png(64, 48, 0x3366cc)));
		shadowOf(chooser).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(inAlbum));
		assertTrue(chooser.isFinishing());
		shadowOf(editor).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// With the first picture set, its close button shows and the second picture slot appears.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.close1).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.img_layout2).getVisibility());

		int[] fields = { R.id.house_title, R.id.house_price, R.id.room_num, R.id.hall_num, R.id.toilet_num, R.id.house_area,
				R.id.house_floor, R.id.house_face, R.id.house_description, R.id.house_contact_name, R.id.house_contact_tel };
		String[] values = { "阳光花园温馨两居", "3900", "2", "1", "1", "90", "1/18", "南", "业主直租", "张三", "13800138000" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) editor.findViewById(fields[i])).setText(values[i]);
		}
		confirm(editor, R.id.create);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = Server.find("rentals", "name", "阳光花园温馨两居");
		// The server stores the picked house id and the price as text, and pic1 holds an uploaded
		// path found in the files table.
		assertEquals("101", stored.get("houseId"));
		assertEquals("1", stored.get("issuePerson"));
		assertEquals("3900", stored.get("sellingPrice"));
		assertTrue(String.valueOf(stored.get("pic1")).startsWith("/upload/"));
		assertTrue(Server.find("files", "path", stored.get("pic1")) != null);

		// A newly opened listings page shows the new listing first.
		ListView listings = listings(openListings().get());
		assertEquals("阳光花园温馨两居", title(listings, 0));
		ListView mine = myRentals(page);
		waitForRows(mine, 1);
		assertEquals("阳光花园温馨两居", title(mine, 0));

		shadowOf(mine).performItemClick(0);
		Activity detail = Screens.open(shadowOf(page).getNextStartedActivity());
		waitForText(detail, R.id.name, "阳光花园温馨两居");
		// The edit button is visible on the user's own listing.
		detail.findViewById(R.id.EButton).performClick();
		editor = (EditRentInfoActivity) Screens.open(shadowOf(detail).getNextStartedActivity());
		assertEquals("阳光花园1栋1单元101", text(editor, R.id.which_house));
		assertEquals("2", text(editor, R.id.room_num));
		assertEquals("1/18", text(editor, R.id.house_floor));
		((EditText) editor.findViewById(R.id.house_price)).setText("3700");
		// RButton saves the edits; the price changes while pic1 keeps its uploaded path.
		confirm(editor, R.id.RButton);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		stored = Server.find("rentals", "name", "阳光花园温馨两居");
		assertEquals("3700", stored.get("sellingPrice"));
		assertTrue(String.valueOf(stored.get("pic1")).startsWith("/upload/"));

		detail.findViewById(R.id.EButton).performClick();
		editor = (EditRentInfoActivity) Screens.open(shadowOf(detail).getNextStartedActivity());
		// Deleting has no confirmation dialog here; the test waits for the toast instead.
		editor.findViewById(R.id.delete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(Server.find("rentals", "name", "阳光花园温馨两居"));
		// The local HouseDb is emptied too, and the listings page shows its former first row
		// again.
		assertEquals(0, HouseDb.getInstance(app).getCount());
		listings = listings(openListings().get());
		assertEquals("阳光新城三居", title(listings, 0));
	}

	@Test
	public void publishChecksTheFormBeforeSending() throws Exception {
		startMainTabs();
		Activity editor = Screens.open(new Intent(app, EditRentInfoActivity.class));
		editor.findViewById(R.id.create).performClick();
		// Without a house the form is refused before any field check.
		assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());
		pickHouse(editor, 0);
		int[] fields = { R.id.house_title, R.id.house_price, R.id.room_num, R.id.hall_num, R.id.toilet_num, R.id.house_area,
				R.id.house_floor, R.id.house_contact_name, R.id.house_contact_tel };
		String[] values = { "两居", "3900", "2", "1", "1", "90", "6", "张三", "13800138000" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) editor.findViewById(fields[i])).setText(values[i]);
		}
		editor.findViewById(R.id.create).performClick();
		// A floor without a total, such as 6 instead of 6/9, is refused with the format toast and
		// no dialog opens.
		assertEquals("请输入正确格式：楼层格式 6/9", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void visitorsGetNoPublishButton() throws Exception {
		// A visitor never sees the publish button.
		CommonPrefs.getInstance().setUserType(-1);
		assertEquals(View.GONE, openListings().get().findViewById(R.id.RButton).getVisibility());
	}

	@Test
	public void chooseHouseReturnsTheChosenHouseToItsCaller() throws Exception {
		// A second house for user 1 makes the picker show two rows; row 1 is this house, number
		// 104.
		Server.insert("houses", Server.map("houseId", Integer.valueOf(104), "buildId", Integer.valueOf(2), "houseUnit", "2单元",
				"roomNo", "202", "userId", Integer.valueOf(1)));
		startMainTabs();
		Activity editor = Screens.open(new Intent(app, EditRentInfoActivity.class));
		Activity picker = pickHouse(editor, 1);
		// The picker returns the chosen house as a serialized AdvertGroup under houseInfo, and the
		// editor shows its label and community.
		AdvertGroup house = (AdvertGroup) shadowOf(picker).getResultIntent().getSerializableExtra("houseInfo");
		assertEquals(104, house.getHouseId());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("阳光花园2栋2单元202", text(editor, R.id.which_house));
		assertEquals("阳光花园", text(editor, R.id.community_name));
	}
}
