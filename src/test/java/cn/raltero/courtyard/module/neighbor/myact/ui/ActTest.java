/*
 * Drives the neighbourhood-activity screens under Robolectric against a local test server whose
 * tables the tests read and change directly. Every test starts from setUp, which resets server
 * data and prefs, signs in and sets the user type to 2. Screens are then opened through
 * Screens.open, and the test blocks in waitFor until the asynchronous answers show in the views.
 * The helpers read rows back through each adapter's getView, so assertions see what a row would
 * display. The dialog helpers act on the latest alert dialog, so confirm must follow the click
 * that opened the dialog it is meant for.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.Screens.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.ui.ContactActivity;
import standin.Server;

/** 邻里活动：推荐、热门、全部列表，详情与报名，发起，发起人编辑、开始和删除 */
@RunWith(RobolectricTestRunner.class)
public class ActTest {

	/**
	 * The action a list row and the push both use to open an activity's detail; openDetail builds
	 * its intent the same way, with the service id in "extra_data".
	 */
	static final String DETAIL = "cn.raltero.courtyard.action.ACTIVITY_DETAIL";

	/**
	 * Set in setUp and used as the Context for intents and the prefs and contact singletons.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Fresh server tables and prefs for each test, so no test sees rows or settings another
		// one left behind.
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
		// Creates the prefs singleton with this test's Application before any screen asks for it.
		UHomePrefs.getInstance(app);
		// Type 2 is the baseline for all tests; the gate test overwrites it with other types.
		CommonPrefs.getInstance().setUserType(2);
		// Starting from no contacts lets loadContacts wait for exactly ten entries, all from this
		// test's load.
		ContactManager.getInstance(app).clearContacts();
	}

	// ---- helpers ----

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Every wait in this class goes through TestServer.idleUntil with the condition to watch,
		// so a condition that never holds stalls the test there.
		TestServer.idleUntil(condition);
	}

	/** The activity names a list shows, top to bottom (the one-pixel footer line left out). */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A missing adapter counts as zero rows, so the result is an empty list rather than an
		// exception; otherwise footers are subtracted, e.g. an adapter count of 3 with one footer
		// gives two names.
		int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			// Passing a null convertView builds a fresh row for position i, so the text read is
			// what that position would show.
			names.add(text(list.getAdapter().getView(i, null, list), R.id.neigh_actname));
		}
		return names;
	}

	static List<String> names(Activity screen, int listId) {
		// The cast assumes listId names a ListView on that screen.
		return names((ListView) screen.findViewById(listId));
	}

	static void confirm() {
		// Only right when the dialog the test just opened is the latest one; gate tests reset
		// ShadowAlertDialog before a click so that holds.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
	}

	static String dialogText() {
		// Reads tv_content from the latest dialog's decor view; the tests compare it with the
		// server's result messages.
		return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_content);
	}

	/** The activity page as the home tab opens it, once its lists show this many activities in all. */
	private ActHomePage openHome(final int all) throws Exception {
		final ActHomePage page = (ActHomePage) Screens.open(new Intent(app, ActHomePage.class));
		// Lets the page's initially posted work run before polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Only the all count is awaited, e.g. all = 7 waits for "7个"; the other lists are read
		// right after and are expected to be filled by then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.all_num).equals(all + "个");
			}
		});
		return page;
	}

	/** The names on a page of the tab "my groups" (0 joined, 1 founded), null until it is shown. */
	static List<String> groupNames(ActHomePage page, int index) {
		// getView stays null until the pager has created that fragment's view, hence the null
		// result.
		View root = ((FragmentPagerAdapter) page.mainFragment.viewPager.getAdapter()).getItem(index).getView();
		return root == null ? null : names((ListView) root.findViewById(R.id.normal_list));
	}

	/** The tab "my groups" on the page given (0 joined, 1 founded). */
	private void openGroups(final ActHomePage page, int index) throws Exception {
		// The tab's fragment and pager are built after this click, so the wait below must finish
		// before setCurrentItem or mainFragment would still be null.
		page.rightRadio.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.mainFragment != null && page.mainFragment.viewPager != null;
			}
		});
		page.mainFragment.viewPager.setCurrentItem(index);
	}

	private void waitForGroups(final ActHomePage page, final int index, final List<String> expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// expected.equals(null) is false, so polling goes on until the page is shown and
				// holds those names.
				return expected.equals(groupNames(page, index));
			}
		});
	}

	/** An activity's detail as a list row or a push opens it, once the server's detail is shown. */
	private ActDetailActivity openDetail(int serviceId, final String name) throws Exception {
		final ActDetailActivity detail = (ActDetailActivity) Screens.open(new Intent(DETAIL).putExtra("extra_data", serviceId));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the progress dialog to close as well keeps later clicks from landing
				// while the load is still running.
				return text(detail, R.id.neigh_name).equals(name) && !detail.progressDialog.isShowing();
			}
		});
		return detail;
	}

	/** The address book on the phone, as the main screen loads it at start (the participants are shown from it). */
	private void loadContacts() throws Exception {
		// Opening ContactActivity is what fills ContactManager; the wait then holds until the ten
		// contacts are there.
		Screens.open(new Intent(app, ContactActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List contacts = ContactManager.getInstance(app).getContacts();
				return contacts != null && contacts.size() == 10;
			}
		});
	}

	// ---- browsing ----

	@Test
	public void homeListsRecommendedHotAndAllActivitiesAndMoreOpensTheFullList() throws Exception {
		// Seven activities in all for the signed-in owner with the seeded data.
		ActHomePage page = openHome(7);
		// the neighbours' activities not joined: the owner's own, the one he joined and the deleted one are left out
		assertEquals(Arrays.asList("社区亲子运动会", "周末读书会"), names(page, R.id.recommended_list));
		assertEquals(Arrays.asList("广场舞大赛", "小区义卖"), names(page, R.id.hot_list));
		assertEquals(Arrays.asList("社区亲子运动会", "周末读书会", "广场舞大赛"), names(page, R.id.all_list));
		assertEquals("2个", text(page, R.id.recommended_num));
		assertEquals("2个", text(page, R.id.hot_num));
		// The first hot row, built with no parent, to read its time and head count.
		View row = ((ListView) page.findViewById(R.id.hot_list)).getAdapter().getView(0, null, null);
		// The time shown is the start and end dates joined by a dash.
		assertEquals("2015-06-20-2030-12-31", text(row, R.id.neigh_acttime));
		assertEquals("5人", text(row, R.id.neigh_actnum));

		// "more" opens the full list of a kind
		page.findViewById(R.id.all_num).performClick();
		// The click only records the intent; Screens.open launches it so the full list can be
		// inspected.
		Activity all = Screens.open(shadowOf(page).getNextStartedActivity());
		assertEquals("全部活动", text(all, R.id.title));
		assertEquals(Arrays.asList("社区亲子运动会", "周末读书会", "广场舞大赛", "小区义卖", "羽毛球约战", "摄影采风", "垃圾分类讲座"),
				names(all, R.id.list));
		page.findViewById(R.id.hot_num).performClick();
		Activity hot = Screens.open(shadowOf(page).getNextStartedActivity());
		assertEquals("热门活动", text(hot, R.id.title));
		assertEquals(Arrays.asList("广场舞大赛", "小区义卖"), names(hot, R.id.list));

		// a row opens the activity's detail
		click((ListView) hot.findViewById(R.id.list), 1);
		Intent open = shadowOf(hot).getNextStartedActivity();
		assertEquals(DETAIL, open.getAction());
		assertEquals(4, open.getIntExtra("extra_data", 0));
	}

	@Test
	public void theIdSyncFetchesChangedActivitiesAndDropsThoseDeletedMeanwhile() throws Exception {
		// A first opening loads the lists, so the second opening below sees what changed in
		// between.
		openHome(7).finish();
		Map<String, Object> fair = Server.find("actItems", "serviceId", 4);
		fair.put("name", "小区爱心义卖");
		// Raising the version marks the row as changed; status 5 is what the founder's delete
		// leaves, as a later test checks, so the page counts 6.
		fair.put("version", Integer.valueOf(2));
		Server.find("actItems", "serviceId", 3).put("status", Integer.valueOf(5));
		final ActHomePage page = openHome(6);
		// the changed activity is fetched after the deleted one is dropped
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Arrays.asList("小区爱心义卖").equals(names(page, R.id.hot_list));
			}
		});
		assertFalse(names(page, R.id.all_list).contains("广场舞大赛"));
	}

	// ---- detail and applying ----

	@Test
	public void applyingWithAPartyJoinsTheActivityAndListsItUnderMyGroups() throws Exception {
		// Participants are shown from the address book, so it must be loaded before the detail.
		loadContacts();
		final ActDetailActivity detail = openDetail(1, "社区亲子运动会");
		assertEquals("李四", text(detail, R.id.neigh_founder));
		assertEquals("已有5人参加", text(detail, R.id.neigh_num));
		assertEquals("2015-06-20-2030-12-31", text(detail, R.id.neigh_time));
		assertEquals("2015-07-10 09:00", text(detail, R.id.neigh_ptime));
		// The participants arrive after the detail itself, hence a separate wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.neigh_act_detail_usernum).equals("参加的邻居(2人)");
			}
		});
		// an avatar opens the chat with that neighbour, the founder his card
		AdapterView grid = (AdapterView) detail.findViewById(R.id.neigh_act_detail_userlist);
		// The second avatar opens a chat whose extra is "4"; the founder's name opens a card with
		// contactID "2".
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.useritem_img).performClick();
		assertEquals("4", shadowOf(detail).getNextStartedActivity().getStringExtra("extra_data"));
		detail.findViewById(R.id.neigh_founder).performClick();
		Intent card = shadowOf(detail).getNextStartedActivity();
		assertEquals("2", card.getStringExtra("contactID"));

		// a party of three: the size goes up and down, never below one
		detail.findViewById(R.id.mimu_btn).performClick();
		// Minus at the starting size leaves it at 1, the floor.
		assertEquals("1", text(detail, R.id.neigh_join_num));
		detail.findViewById(R.id.plus_btn).performClick();
		detail.findViewById(R.id.plus_btn).performClick();
		assertEquals("3", text(detail, R.id.neigh_join_num));
		// Apply first shows a confirmation; confirm sends the application.
		detail.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The apply button going away with no progress dialog is what success looks like
				// on this screen.
				return detail.applyButton.getVisibility() == View.GONE && !detail.progressDialog.isShowing();
			}
		});
		assertEquals("报名成功，活动开始前请留意通知", dialogText());
		// Two members were seeded, so the new row is the third, index 2, for the signed-in user
		// with a party of 3.
		List<Map<String, Object>> joined = Server.select("actMembers", "serviceId", 1);
		assertEquals(3, joined.size());
		assertEquals("1", String.valueOf(joined.get(2).get("userId")));
		assertEquals("3", String.valueOf(joined.get(2).get("personNum")));

		// it leaves the list and is listed under my groups, joined
		ActHomePage page = openHome(6);
		openGroups(page, 0);
		// The joined tab lists the new activity above the one joined before.
		waitForGroups(page, 0, Arrays.asList("社区亲子运动会", "中秋赏月晚会"));
	}

	@Test
	public void applyingWhenThePlacesHaveMeanwhileGoneShowsTheServersRefusal() throws Exception {
		final ActDetailActivity detail = openDetail(2, "周末读书会");
		// ten places, eight taken: the size stops at two
		detail.findViewById(R.id.plus_btn).performClick();
		// Only two places are free, so this second click leaves the size at 2.
		detail.findViewById(R.id.plus_btn).performClick();
		assertEquals("2", text(detail, R.id.neigh_join_num));
		// Another neighbour takes a place meanwhile: nine of ten are taken and one is left.
		Server.insert("actMembers", Server.map("billId", Integer.valueOf(99), "serviceId", Integer.valueOf(2), "userId",
				Integer.valueOf(6), "personNum", Integer.valueOf(1), "applyTime", "2015-06-21 10:00:00"));
		detail.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server refuses the party of two and its message says one place remains.
				return "报名人数已满，还可报名1人".equals(dialogText());
			}
		});
		assertEquals(View.VISIBLE, detail.applyButton.getVisibility());
		assertFalse(detail.progressDialog.isShowing());
		// Two seeded rows plus the one inserted; the refused application added none.
		assertEquals(3, Server.select("actMembers", "serviceId", 2).size());
	}

	@Test
	public void startedActivitiesTakeNoApplicationsAndVisitorsAndUnverifiedUsersCanNeitherApplyNorCreate() throws Exception {
		ActDetailActivity started = openDetail(3, "广场舞大赛");
		// Activity 3 has started: the apply button is hidden and the party-size table is gone.
		assertEquals(View.INVISIBLE, started.applyButton.getVisibility());
		assertEquals(View.GONE, started.findViewById(R.id.neigh_join_num_table).getVisibility());

		// Type -1 gets the visitor toast, and the create button on the home page starts nothing.
		CommonPrefs.getInstance().setUserType(-1);
		ActDetailActivity detail = openDetail(1, "社区亲子运动会");
		detail.findViewById(R.id.neigh_applybtn).performClick();
		assertEquals("游客不能使用该功能，请先登录", ShadowToast.getTextOfLatestToast());
		ActHomePage page = openHome(7);
		page.findViewById(R.id.RButton).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());

		// type 5 is asked to log in as an owner
		CommonPrefs.getInstance().setUserType(5);
		// Clears older dialogs so confirm below hits the login prompt this click opens.
		ShadowAlertDialog.reset();
		detail.findViewById(R.id.neigh_applybtn).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(detail).getNextStartedActivity().getAction());
		page.findViewById(R.id.RButton).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(page).getNextStartedActivity().getAction());
		// Still the two seeded members: none of the gated clicks applied.
		assertEquals(2, Server.select("actMembers", "serviceId", 1).size());
	}

	// ---- creating ----

	/** Picks a date (and time) in the dialog a field opens. */
	static void pick(View field, int year, int month, int day, int hour, int minute) {
		// Editable fields open their picker on touch, so they get an ACTION_DOWN at (5, 5); other
		// views open it on click.
		if (field instanceof EditText) {
			long t = SystemClock.uptimeMillis();
			field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		} else {
			field.performClick();
		}
		// The month argument is one-based and updateDate takes a zero-based month, so 7 becomes 6.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(minute);
		// Confirming writes the picked value into the field, where the form's order checks run.
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/** A photo for the form: the camera through the SETTING_IMG screen, then the crop. */
	private byte[] takePhoto(Activity form) throws Exception {
		// With storage mounted, the form takes the camera path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form.findViewById(R.id.neigh_myact_create_img).performClick();
		// Take photo in the popup starts SETTING_IMG for a result.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult settingImg = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("cn.raltero.courtyard.action.SETTING_IMG", settingImg.intent.getAction());
		// The chooser screen itself is opened so its own camera request can be answered.
		Activity chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		// Writes a 40 by 40 PNG to the path the camera intent names in EXTRA_OUTPUT, as a camera
		// app would.
		FileOutputStream out = new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(Server.png(40, 40, 0x3366cc));
		out.close();
		// The camera result goes to the chooser, and the chooser's result is then passed back to
		// the form.
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(form).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// After the chooser answers, the form asks for a crop.
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answers with a 30 by 18 bitmap under "data"; the bytes the form makes of it are
		// returned so the test can compare them with the upload.
		Bitmap photo = Bitmap.createBitmap(30, 18, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return ((CreateActActivity) form).imageBytes;
	}

	private CreateActActivity openForm(ActHomePage page) throws Exception {
		// The title button on the home page opens the form.
		page.findViewById(R.id.RButton).performClick();
		return (CreateActActivity) Screens.open(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void creatingAnActivityWithDatesAndAPhotoListsItUnderMyGroups() throws Exception {
		final ActHomePage page = openHome(7);
		final CreateActActivity create = openForm(page);
		((EditText) create.findViewById(R.id.neigh_myact_create_name)).setText("亲子手工课");
		// The activity time goes to publishTimeView; the server stores it in the place column, as
		// asserted below.
		pick(create.publishTimeView, 2030, 7, 10, 9, 30);
		pick(create.startTimeEdit, 2030, 7, 1, 0, 0);
		pick(create.endTimeEdit, 2030, 7, 5, 0, 0);
		// The sign-up fields keep the date only, the picked time of day is dropped.
		assertEquals("2030-07-01", create.startTimeEdit.getText().toString());
		assertEquals("2030-07-05", create.endTimeEdit.getText().toString());
		((EditText) create.findViewById(R.id.neigh_myact_create_total_count)).setText("20");
		((EditText) create.findViewById(R.id.neigh_myact_create_info)).setText("用旧纸盒做小房子");
		byte[] photo = takePhoto(create);
		create.findViewById(R.id.neigh_myact_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});

		Map<String, Object> act = Server.find("actItems", "name", "亲子手工课");
		// Founded by the signed-in user, id 1.
		assertEquals("1", String.valueOf(act.get("issuePerson")));
		// The date-only fields reach the server with a zero time of day appended.
		assertEquals("2030-07-01 00:00:00", act.get("startDate"));
		assertEquals("2030-07-05 00:00:00", act.get("endDate"));
		assertEquals("2030-07-10 09:30", act.get("place"));
		assertEquals("20", String.valueOf(act.get("personNum")));
		assertEquals("用旧纸盒做小房子", act.get("description"));
		// The group name starts with "activity" followed by the founder's id.
		assertTrue(String.valueOf(act.get("activityGroup")).startsWith("activity1"));
		// pic1 is the stored path of the upload; its bytes equal the form's imageBytes.
		assertArrayEquals(photo, (byte[]) Server.find("files", "path", act.get("pic1")).get("bytes"));

		openGroups(page, 0);
		// The joined tab keeps its single entry; the founded tab lists the new activity above the
		// seeded one.
		waitForGroups(page, 0, Arrays.asList("中秋赏月晚会"));
		page.mainFragment.viewPager.setCurrentItem(1);
		waitForGroups(page, 1, Arrays.asList("亲子手工课", "楼道清洁日"));
	}

	@Test
	public void theFormRefusesDatesOutOfOrderAndEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		final CreateActActivity create = openForm(openHome(7));
		// the sign-up starts on or before the activity, and ends after it starts
		pick(create.publishTimeView, 2030, 7, 10, 9, 30);
		// A sign-up start after the activity time is refused with a toast and the field is
		// cleared.
		pick(create.startTimeEdit, 2030, 7, 11, 0, 0);
		assertEquals("", create.startTimeEdit.getText().toString());
		assertEquals("报名开始时间要小于等于活动时间", ShadowToast.getTextOfLatestToast());
		pick(create.startTimeEdit, 2030, 7, 5, 0, 0);
		// A sign-up end before its start is refused the same way.
		pick(create.endTimeEdit, 2030, 7, 1, 0, 0);
		assertEquals("", create.endTimeEdit.getText().toString());
		assertEquals("报名开始时间要小于或等于报名结束时间", ShadowToast.getTextOfLatestToast());

		// With name and description empty, confirming only shows the fill-in toast and sends
		// nothing.
		create.findViewById(R.id.neigh_myact_btn).performClick();
		confirm();
		assertEquals("请填写好资料！", ShadowToast.getTextOfLatestToast());

		((EditText) create.findViewById(R.id.neigh_myact_create_name)).setText("亲子手工课");
		((EditText) create.findViewById(R.id.neigh_myact_create_info)).setText("用旧纸盒做小房子");
		// The next save answers with code 1 and this message; the form must stay open with its
		// submit button clickable again and no row stored.
		Server.failNext("http://api.neighborhood.example/activity/saveActivity.json", 1, "今日发起次数已用完");
		create.findViewById(R.id.neigh_myact_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今日发起次数已用完".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(create.isFinishing());
		assertTrue(create.submitButton.isClickable());
		assertNull(Server.find("actItems", "name", "亲子手工课"));
	}

	// ---- the founder's own activity ----

	@Test
	public void theFounderEditsHisActivityThenDeletesIt() throws Exception {
		// Activity 8 was founded by the signed-in user, so its button reads as starting it and
		// there is no party size to pick.
		ActDetailActivity detail = openDetail(8, "楼道清洁日");
		assertEquals("开始活动", ((TextView) detail.applyButton).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.neigh_join_num_table).getVisibility());
		// The title button on the founder's detail opens the edit form.
		detail.findViewById(R.id.RButton).performClick();
		Intent editIntent = shadowOf(detail).getNextStartedActivity();
		final EditActActivity edit = (EditActActivity) Screens.open(editIntent);
		final EditText name = (EditText) edit.findViewById(R.id.neigh_myact_create_name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The form is filled from the server, so the wait covers both the name and the
				// closed progress dialog.
				return name.getText().toString().equals("楼道清洁日") && !edit.progressDialog.isShowing();
			}
		});
		assertEquals("2015-06-20", edit.startTimeEdit.getText().toString());
		name.setText("楼道大扫除");
		((EditText) edit.findViewById(R.id.neigh_myact_create_total_count)).setText("12");
		// On the edit form the title button saves.
		edit.findViewById(R.id.RButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> act = Server.find("actItems", "serviceId", 8);
		assertEquals("楼道大扫除", act.get("name"));
		assertEquals("12", String.valueOf(act.get("personNum")));
		// Only the name and the count changed; the dates and the picture path are kept.
		assertEquals("2015-06-20 00:00:00", act.get("startDate"));
		assertEquals("2030-12-31 00:00:00", act.get("endDate"));
		assertEquals("/activity/8.jpg", act.get("pic1"));

		// deleting closes the edit screen and the detail behind it
		final EditActActivity again = (EditActActivity) Screens.open(editIntent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !again.progressDialog.isShowing();
			}
		});
		// On the edit form this button deletes, after a confirmation.
		again.findViewById(R.id.neigh_myact_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals("活动已删除", ShadowToast.getTextOfLatestToast());
		// The detail screen behind the form closes too.
		assertTrue(detail.isFinishing());
		assertEquals("5", String.valueOf(act.get("status")));
		// Own activities are never in the neighbours' list, so the count is still 7 after the
		// delete.
		ActHomePage page = openHome(7);
		openGroups(page, 1);
		waitForGroups(page, 1, new ArrayList<String>());
	}

	@Test
	public void theFounderStartsHisActivityAndNeighboursCanNoLongerApply() throws Exception {
		final ActDetailActivity detail = openDetail(8, "楼道清洁日");
		// For the founder this button starts the activity; it then hides itself, the edit button
		// goes and the status becomes 4.
		detail.applyButton.performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "活动已开始".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.INVISIBLE, detail.applyButton.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.RButton).getVisibility());
		assertEquals("4", String.valueOf(Server.find("actItems", "serviceId", 8).get("status")));
	}
}
