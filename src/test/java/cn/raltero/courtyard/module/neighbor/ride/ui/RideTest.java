/*
 * Drives the neighbourhood ride-sharing screens under Robolectric against a local test server
 * whose tables the tests read and change directly. setUp resets server data and prefs, signs in
 * and sets user type 2. The ride page is built through an ActivityController, so tests can stop it
 * while a form or detail is in front and restart it to see its lists reload. Helpers read list
 * rows back through adapters, act on the latest dialog or popup, and poll with waitFor until the
 * asynchronous answers show. Seeded data gives five neighbours' rides in the list, two rides
 * published by the user and one joined.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.Screens.click;
import static cn.raltero.courtyard.Screens.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.android.pushservice.PushManager;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.ui.ContactActivity;
import standin.Server;

/** 邻里拼车：列表(筛选、下拉、上拉)、参加并聊天、发布与修改、我发布的(参加的邻居、删除) */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

	/**
	 * The action a ride's chat intent carries after joining.
	 */
	static final String CHAT = "cn.raltero.courtyard.action.CONVERSATION_DETAIL";

	/**
	 * Set in setUp and used as the Context for intents, prefs and the notification service.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
		// the processor is kept from the first test, with its Application: the prefs are made on this one first
		UHomePrefs.getInstance(app);
		// The ride push counter lives here, so it too is made on this test's Application before
		// any screen runs.
		StatisticsPrefs.getInstance(app);
		// Type 2 is the baseline; the gate test overwrites it.
		CommonPrefs.getInstance().setUserType(2);
		ContactManager.getInstance(app).clearContacts();
	}

	/** The ride page as the home tab opens it, its list shown once the first pull has answered. */
	private ActivityController<RouteHomePage> openHome(final int rows) throws Exception {
		// setup() takes the page through create, start and resume; the controller is returned so
		// tests can pause, stop, restart or destroy it later.
		final ActivityController<RouteHomePage> home = Robolectric.buildActivity(RouteHomePage.class,
				new Intent(app, RouteHomePage.class)).setup();
		// Lets the page's first posted work run before polling begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the row count only, e.g. 5 for a fresh user.
				return names(list(home.get())).size() == rows;
			}
		});
		return home;
	}

	static ListView list(RouteHomePage page) {
		// The pull-to-refresh view wraps the real ListView that holds the rows.
		return ((PullToRefreshListView) page.findViewById(R.id.refresh_list)).getRefreshableView();
	}

	/** The titles a list of rides shows, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A missing adapter yields an empty list; unlike the activity list, no footer is
		// subtracted here.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.car_name));
		}
		return names;
	}

	/** The titles on a page of the tab "mine" (0 joined, 1 published), [] until it is shown. */
	static List<String> namesOfPage(RouteHomePage page, int index) {
		// Returns an empty list rather than null before the tab is built, so waitForPage can
		// compare with an expected list at any time.
		if (page.myRouteFragment == null || page.myRouteFragment.viewPager == null) {
			return new ArrayList<String>();
		}
		View root = ((FragmentPagerAdapter) page.myRouteFragment.viewPager.getAdapter()).getItem(index).getView();
		return root == null ? new ArrayList<String>() : names((ListView) root.findViewById(R.id.normal_list));
	}

	private static void waitForPage(final RouteHomePage page, final int index, final List<String> names) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return namesOfPage(page, index).equals(names);
			}
		});
	}

	private static void waitForList(final RouteHomePage page, final List<String> names) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list(page)).equals(names);
			}
		});
	}

	/** Picks an option of one of the list's filters (1 type, 2 time). */
	static void filter(RouteHomePage page, int which, int position) {
		// which is 1 for the type filter; any other value opens the time filter.
		page.findViewById(which == 1 ? R.id.select_layout1 : R.id.select_layout2).performClick();
		// The options appear in the latest popup window; clicking an item applies that filter.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list);
		shadowOf(options).performItemClick(position);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		TestServer.idleUntil(condition);
	}

	static String now() {
		// The same format the server rows use for their times.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Today plus some days, at noon. */
	static String day(int days) {
		// e.g. day(5) is the date five days ahead with 12:00:00 appended; day(0) is today.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 12:00:00";
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
	}

	static String dialogText() {
		// Null before any dialog exists, so a wait comparing it with a message just keeps polling.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_content);
	}

	/** The address book on the phone, as the main screen loads it at start. */
	private void loadContacts() throws Exception {
		// Opening ContactActivity fills ContactManager; the wait holds until all ten contacts are
		// in.
		Screens.open(new Intent(app, ContactActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List contacts = ContactManager.getInstance(app).getContacts();
				return contacts != null && contacts.size() == 10;
			}
		});
	}

	private static Map<String, Object> ride(int serviceId, String name, int issuePerson, int isHaveCare, String startDate,
			String updateTime) {
		// brief is the community prefix plus the name, and createTime and updateTime both take
		// updateTime; isHaveCare is 2 for the form's no-car choice, as the publishing test shows.
		return Server.map("serviceId", Integer.valueOf(serviceId), "name", name, "brief", "阳光花园—" + name, "isHaveCare",
				Integer.valueOf(isHaveCare), "startDate", startDate, "description", "", "pic1", "", "issuePerson",
				Integer.valueOf(issuePerson), "createTime", updateTime, "updateTime", updateTime);
	}

	// ---- the list ----

	@Test
	public void listShowsNeighboursRidesFiltersThemAndPullsNewerAndOlderOnes() throws Exception {
		// Five neighbours' rides for a fresh user.
		final RouteHomePage page = openHome(5).get();
		// the owner's own rides and the one he joined are left out
		assertEquals(Arrays.asList("每天早上去国贸上班", "找车去机场", "接孩子放学拼车", "去火车站", "周末去香山"), names(list(page)));
		// The first row's route and its start shown as a date only.
		View row = list(page).getAdapter().getView(0, null, list(page));
		assertEquals("阳光花园—国贸", text(row, R.id.car_route));
		assertEquals("2015-06-22", text(row, R.id.car_time));

		// by type: rides with a car, then all again
		filter(page, 1, 1);
		waitForList(page, Arrays.asList("每天早上去国贸上班", "周末去香山"));
		// The filter's label shows the option picked.
		assertEquals("带车", text(page, R.id.text_1));
		filter(page, 1, 0);
		waitForList(page, Arrays.asList("每天早上去国贸上班", "找车去机场", "接孩子放学拼车", "去火车站", "周末去香山"));

		// neighbours post two rides and one deletes his: pulling down shows the new ones and drops the deleted one
		Server.insert("rides", ride(20, "今天去超市", 5, 2, day(0), now()));
		Server.insert("rides", ride(21, "五天后去天津", 8, 1, day(5), now()));
		Server.delete("rides", "serviceId", 3);
		Server.insert("rideDeletes", Server.map("serviceId", Integer.valueOf(3), "deleteTime", now()));
		final PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.refresh_list);
		// Dragging from y 100 to 600 pulls down.
		drag(view, 100, 600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Five rows plus two new minus one deleted gives six.
				return names(list(page)).size() == 6;
			}
		});
		// The new rides take the two top rows.
		assertTrue(names(list(page)).subList(0, 2).containsAll(Arrays.asList("今天去超市", "五天后去天津")));
		assertFalse(names(list(page)).contains("找车去机场"));

		// by start time: today, within three days, within a week
		filter(page, 2, 1);
		// Only ride 20 starts today, and it is also the only one within three days; within a week
		// adds ride 21, five days ahead, so two rows.
		waitForList(page, Arrays.asList("今天去超市"));
		filter(page, 2, 2);
		waitForList(page, Arrays.asList("今天去超市"));
		filter(page, 2, 3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list(page)).size() == 2;
			}
		});
		filter(page, 2, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list(page)).size() == 6;
			}
		});

		// pulling up past the end brings the rides before the oldest of the first page
		Server.insert("rides", ride(22, "去年的老路线", 6, 1, "2015-05-01 08:00:00", "2015-05-01 08:00:00"));
		ListView list = list(page);
		// Scrolling to the last row first lets the drag from 600 to 100 count as pulling up past
		// the end.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(view, 600, 100);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list(page)).size() == 7;
			}
		});
		// The older ride is appended last, at index 6 of seven.
		assertEquals("去年的老路线", names(list(page)).get(6));

		// a row opens the ride's detail
		click(list, names(list).indexOf("每天早上去国贸上班"));
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.OTHER_ROUTE", open.getAction());
		assertEquals(2, open.getIntExtra("extra_data", 0));
	}

	// ---- joining a neighbour's ride ----

	/** A neighbour's ride as the list or a push opens it. */
	private Activity openDetail(int serviceId, final String name) throws Exception {
		// The same action and extra a list row or a push uses.
		final Activity detail = Screens.open(new Intent("cn.raltero.courtyard.action.OTHER_ROUTE").putExtra("extra_data", serviceId));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.detial_name).equals(name);
			}
		});
		return detail;
	}

	@Test
	public void joiningANeighboursRideOpensTheChatWithItsPublisherAndListsItUnderJoined() throws Exception {
		loadContacts();
		RouteHomePage page = openHome(5).get();
		click(list(page), 0);
		final Activity detail = Screens.open(shadowOf(page).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.detial_name).equals("每天早上去国贸上班");
			}
		});
		assertEquals("阳光花园—国贸", text(detail, R.id.detail_route));
		assertEquals("2015-06-22", text(detail, R.id.detial_time));
		assertEquals("带车", text(detail, R.id.detial_type));
		assertEquals("车主", text(detail, R.id.neigh_route_car_owner));
		assertEquals("王五", text(detail, R.id.detial_joinname));
		assertEquals("工作日每天出发，可带两人", text(detail, R.id.detial_info));
		assertEquals("申请搭车", text(detail, R.id.detail_apply));

		detail.findViewById(R.id.detail_apply).performClick();
		// Applying asks for confirmation; the chat opens once the server answers.
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(CHAT, chat.getAction());
		// The chat is with the ride's publisher, id 3, and the new rideUsers row is for the
		// signed-in user.
		assertEquals("3", chat.getStringExtra("extra_data"));
		assertFalse(Screens.open(chat).isFinishing());
		assertEquals("1", String.valueOf(Server.select("rideUsers", "serviceId", 2).get(0).get("userId")));

		// the list leaves it out; the tab "mine" lists it under the rides joined, above the one joined before
		final RouteHomePage again = openHome(4).get();
		assertFalse(names(list(again)).contains("每天早上去国贸上班"));
		again.rightRadio.performClick();
		waitForPage(again, 0, Arrays.asList("每天早上去国贸上班", "周六去宜家"));

		// asking again goes straight to the chat
		ShadowAlertDialog.reset();
		Activity asked = openDetail(2, "每天早上去国贸上班");
		asked.findViewById(R.id.detail_apply).performClick();
		// A ride already joined opens the chat at once, with no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("3", shadowOf(asked).getNextStartedActivity().getStringExtra("extra_data"));

		// the owner's own ride offers no joining
		Activity own = openDetail(1, "周末去郊区采摘");
		// Ride 1 is the user's own, so the join button is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.detail_apply).getVisibility());
	}

	@Test
	public void joiningARideDeletedMeanwhileShowsTheServersMessage() throws Exception {
		loadContacts();
		Activity detail = openDetail(3, "找车去机场");
		// Ride 3 is a passenger's, so the labels offer a lift instead of asking for one.
		assertEquals("乘客", text(detail, R.id.neigh_route_car_owner));
		assertEquals("我可以捎带", text(detail, R.id.detail_apply));
		// Deleted on the server after the detail loaded, so applying gets the server's deletion
		// message and no chat.
		Server.delete("rides", "serviceId", 3);
		detail.findViewById(R.id.detail_apply).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该拼车信息已删除".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	// ---- publishing ----

	/** A photo for the form: the camera through the SETTING_IMG screen, then the crop. */
	private byte[] takePhoto(CreateRouteActivity create, int color) throws Exception {
		// Same camera, chooser and crop chain as the activity form, with a colour parameter for
		// the picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		create.findViewById(R.id.img_car).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult settingImg = shadowOf(create).getNextStartedActivityForResult();
		Activity chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		FileOutputStream out = new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(Server.png(40, 40, color));
		out.close();
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(create).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(34, 20, Bitmap.Config.ARGB_8888);
		// The RGB colour is given full alpha, e.g. 0x3366cc becomes 0xff3366cc.
		photo.eraseColor(0xff000000 | color);
		shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return create.imageBytes;
	}

	/** Picks the start time in the date-time dialog, some days from now. */
	static void pickStartTime(CreateRouteActivity create, int days) {
		// Only the date is set in the dialog; the time stays as the dialog opened it. A negative
		// number of days picks a past date.
		create.findViewById(R.id.start_time).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePicker date = (DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.date_picker);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		confirm();
	}

	/** The form as the ride page's title button opens it, filled in. */
	private CreateRouteActivity openForm(RouteHomePage page, String title, String route) throws Exception {
		// The title button on the ride page opens the form, which is then given title and route.
		page.findViewById(R.id.RButton).performClick();
		CreateRouteActivity create = (CreateRouteActivity) Screens.open(shadowOf(page).getNextStartedActivity());
		((EditText) create.findViewById(R.id.route_title)).setText(title);
		((EditText) create.findViewById(R.id.ride_route)).setText(route);
		return create;
	}

	/** Publishes (or saves) the form and waits for the server's answer, confirming the success dialog. */
	private static void publish(final CreateRouteActivity create, final String done) throws Exception {
		// The first confirm sends the form; the success dialog then needs a second confirm before
		// the form finishes.
		create.findViewById(R.id.publish_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.equals(dialogText());
			}
		});
		confirm();
		assertTrue(create.isFinishing());
	}

	@Test
	public void publishingARideWithAPhotoAndEditingItShowsItUnderPublished() throws Exception {
		ActivityController<RouteHomePage> home = openHome(5);
		final RouteHomePage page = home.get();
		CreateRouteActivity create = openForm(page, "早高峰去中关村", "阳光花园—中关村");
		((EditText) create.findViewById(R.id.detail)).setText("可带两人");
		// The no-car choice is stored as isHaveCare 2, asserted below.
		create.findViewById(R.id.not_have_car_tv).performClick();
		pickStartTime(create, 1);
		String start = text(create, R.id.start_time);
		byte[] photo = takePhoto(create, 0x3366cc);
		// The page is stopped while the form is in front and restarted after; the restart is what
		// brings the new ride into the tab below.
		home.pause().stop();
		publish(create, "发布成功");

		Map<String, Object> ride = Server.find("rides", "name", "早高峰去中关村");
		assertEquals("1", String.valueOf(ride.get("issuePerson")));
		assertEquals("阳光花园—中关村", ride.get("brief"));
		assertEquals("可带两人", ride.get("description"));
		assertEquals("2", String.valueOf(ride.get("isHaveCare")));
		// The field shows the start without seconds, so the server's value is that text plus
		// ":00".
		assertEquals(start + ":00", ride.get("startDate"));
		assertArrayEquals(photo, (byte[]) Server.find("files", "path", ride.get("pic1")).get("bytes"));

		// back on the ride page, under the rides published, newest first
		home.restart().start().resume();
		page.rightRadio.performClick();
		// Newest first: the new ride above the two seeded ones.
		waitForPage(page, 1, Arrays.asList("早高峰去中关村", "周末去郊区采摘", "回老家顺路带人"));

		// edited from its detail: the form is filled with it, and the picture stays when none is taken
		ListView published = (ListView) ((FragmentPagerAdapter) page.myRouteFragment.viewPager.getAdapter()).getItem(1)
				.getView().findViewById(R.id.normal_list);
		// A published row opens MY_ROUTE rather than the neighbour's detail.
		click(published, 0);
		Intent mine = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.MY_ROUTE", mine.getAction());
		final Activity detail = Screens.open(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.detial_name).equals("早高峰去中关村");
			}
		});
		// The title button on the user's own detail opens the form again, filled from the server.
		detail.findViewById(R.id.RButton).performClick();
		final CreateRouteActivity edit = (CreateRouteActivity) Screens.open(shadowOf(detail).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(edit, R.id.route_title).equals("早高峰去中关村");
			}
		});
		assertEquals(start, text(edit, R.id.start_time));
		assertEquals("可带两人", text(edit, R.id.detail));
		((EditText) edit.findViewById(R.id.route_title)).setText("早高峰去中关村软件园");
		home.pause().stop();
		// Saving an edit ends with a different success message than publishing.
		publish(edit, "更新成功");
		assertEquals("早高峰去中关村软件园", ride.get("name"));
		// No new photo was taken, so pic1 still holds the first upload's bytes.
		assertArrayEquals(photo, (byte[]) Server.find("files", "path", ride.get("pic1")).get("bytes"));

		home.restart().start().resume();
		waitForPage(page, 1, Arrays.asList("早高峰去中关村软件园", "周末去郊区采摘", "回老家顺路带人"));
	}

	@Test
	public void publishingAnIncompleteFormAPastTimeOrOneTheServerRefusesKeepsTheForm() throws Exception {
		RouteHomePage page = openHome(5).get();
		CreateRouteActivity create = openForm(page, "", "阳光花园—中关村");
		// Each empty field is caught with a toast before any dialog opens: title, then route, then
		// time.
		create.findViewById(R.id.publish_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.route_title)).setText("早高峰去中关村");
		((EditText) create.findViewById(R.id.ride_route)).setText("");
		create.findViewById(R.id.publish_btn).performClick();
		assertEquals("路线不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.ride_route)).setText("阳光花园—中关村");
		create.findViewById(R.id.publish_btn).performClick();
		assertEquals("时间不能为空", ShadowToast.getTextOfLatestToast());

		// A past start time is refused at once and the field is cleared.
		pickStartTime(create, -1);
		assertEquals("出发时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(create, R.id.start_time));

		pickStartTime(create, 1);
		// The next insert answers with code 1 and this message; the form stays open and no ride is
		// stored.
		Server.failNext("http://api.neighborhood.example/hitchhiking/insert.json", 1, "今日发布次数已用完");
		create.findViewById(R.id.publish_btn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今日发布次数已用完".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(create.isFinishing());
		assertNull(Server.find("rides", "name", "早高峰去中关村"));
	}

	// ---- the user's own rides ----

	@Test
	public void publishedRideShowsWhoJoinedChatsWithOneAndIsDeleted() throws Exception {
		loadContacts();
		ActivityController<RouteHomePage> home = openHome(5);
		RouteHomePage page = home.get();
		page.rightRadio.performClick();
		waitForPage(page, 1, Arrays.asList("周末去郊区采摘", "回老家顺路带人"));
		ListView published = (ListView) ((FragmentPagerAdapter) page.myRouteFragment.viewPager.getAdapter()).getItem(1)
				.getView().findViewById(R.id.normal_list);
		click(published, 0);
		final Activity detail = Screens.open(shadowOf(page).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ride 1 has three neighbours who want it; the count arrives after the detail.
				return text(detail, R.id.detail_usernum).equals("想要的邻居(3人)");
			}
		});
		assertEquals("可坐三人，油费均摊", text(detail, R.id.detial_info));

		// an avatar opens the chat with that neighbour
		AdapterView grid = (AdapterView) detail.findViewById(R.id.detail_userlist);
		// The second avatar opens the chat with user 3.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.useritem_img).performClick();
		assertEquals("3", shadowOf(detail).getNextStartedActivity().getStringExtra("extra_data"));

		// deleting: a refusal shows the server's message, then it is deleted and leaves the list
		Server.failNext("http://api.neighborhood.example/hitchhiking/delete.json", 1, "系统繁忙");
		// On the user's own ride this button deletes, after a confirmation.
		detail.findViewById(R.id.detail_apply).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "系统繁忙".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused delete keeps the detail open.
		assertFalse(detail.isFinishing());
		// The page is stopped behind the detail so that restarting it reloads the published tab.
		home.pause().stop();
		detail.findViewById(R.id.detail_apply).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(Server.find("rides", "serviceId", 1));
		// Deleting a ride also removes its joiners' rows.
		assertTrue(Server.select("rideUsers", "serviceId", 1).isEmpty());
		home.restart().start().resume();
		waitForPage(page, 1, Arrays.asList("回老家顺路带人"));
	}

	// ---- the user-type gates ----

	@Test
	public void visitorsAndUnverifiedUsersCanNeitherPublishJoinNorDelete() throws Exception {
		loadContacts();
		// Type -1 is treated as a visitor: publishing shows the login toast and starts nothing.
		CommonPrefs.getInstance().setUserType(-1);
		RouteHomePage page = openHome(5).get();
		page.findViewById(R.id.RButton).performClick();
		assertEquals("游客不能使用该功能，请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		Activity detail = openDetail(2, "每天早上去国贸上班");
		detail.findViewById(R.id.detail_apply).performClick();
		// A visitor's apply opens no confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// MY_ROUTE with id 1 opens the user's own ride, where the button deletes.
		final Activity mine = Screens.open(new Intent("cn.raltero.courtyard.action.MY_ROUTE").putExtra("extra_data", 1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(mine, R.id.detial_name).equals("周末去郊区采摘");
			}
		});
		// The page already showed the same toast, so clearing it makes the check below prove this
		// click showed one.
		ShadowToast.reset();
		mine.findViewById(R.id.detail_apply).performClick();
		assertEquals("游客不能使用该功能，请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// type 5 is asked to log in as an owner
		CommonPrefs.getInstance().setUserType(5);
		page.findViewById(R.id.RButton).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(page).getNextStartedActivity().getAction());
		// Clears the last dialog so each confirm hits the login prompt of the click before it.
		ShadowAlertDialog.reset();
		detail.findViewById(R.id.detail_apply).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(detail).getNextStartedActivity().getAction());
		ShadowAlertDialog.reset();
		mine.findViewById(R.id.detail_apply).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(mine).getNextStartedActivity().getAction());
		assertTrue(Server.select("rideUsers", "serviceId", 2).isEmpty());
		// After all these clicks nobody joined ride 2 and ride 1 still exists.
		assertTrue(Server.find("rides", "serviceId", 1) != null);
	}

	// ---- pushes ----

	@Test
	public void aRidePushOpensItsDetailAndCountsOnlyWhenTheRidePageIsNotShowing() throws Exception {
		ActivityController<RouteHomePage> home = openHome(5);
		// A ride push naming service id 8 in custom_content.
		String push = "{\"title\":\"新的拼车\",\"description\":\"周末去香山\",\"custom_content\":{\"type\":100400,"
				+ "\"userId\":\"1\",\"sendUserId\":\"9\",\"serviceId\":\"8\"}}";
		PushManager.pushMessage(app, push);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With the ride page showing, the push still posts a notification.
				return shadowOf(manager).size() == 1;
			}
		});
		// Gives any delayed work time to run, so the zero count below is not read too early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, StatisticsPrefs.getInstance(app).getRideStatisticsCount());

		// Once the page is destroyed, the same push raises the ride counter to 1.
		home.pause().stop().destroy();
		PushManager.pushMessage(app, push);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StatisticsPrefs.getInstance(app).getRideStatisticsCount() == 1;
			}
		});
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The notification's intent opens the detail of ride 8.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("cn.raltero.courtyard.action.OTHER_ROUTE", open.getAction());
		final Activity detail = Screens.open(open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.detial_name).equals("周末去香山");
			}
		});
	}
}
