/*
 * Tests the second-hand exchange screens under Robolectric: the neighbours' list with paging by
 * pull-to-refresh, an item's detail and its "want" action, the publish form with camera, crop and
 * uploads, the user's own items and the gates by user type. setUp seeds Server and the prefs.
 * Screens are opened with Screens.open, and because server replies come back on TaskExecutor's
 * workers, the tests poll with TestServer.idleUntil on conditions read from views, Server tables
 * or the pool. names and namesOfPage read row titles through the list adapters. confirm clicks the
 * confirm button of the latest dialog, which most actions show before they send anything.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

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

import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.ui.ContactActivity;
import standin.Server;

/** 闲置转让：列表(下拉、上拉、打开)、我想要、发布、我发布的(想要的邻居、聊天、下架) */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	/**
	 * The action of the chat screen's intent. The tests compare its string extra "extra_data".
	 */
	static final String CHAT = "cn.raltero.courtyard.action.CONVERSATION_DETAIL";

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
		// the managers are kept from the first test, with its Application: the prefs are made on this one first
		UHomePrefs.getInstance(app);
		// Type 2 is the user type these tests act as when publishing and wanting. Types -1 and 5
		// are checked in the gate test.
		CommonPrefs.getInstance().setUserType(2);
		// ContactManager is a singleton kept between tests, so contacts loaded by an earlier test
		// are cleared here.
		ContactManager.getInstance(app).clearContacts();
	}

	/** The exchange page as the home tab opens it, its list shown once the first pull has answered. */
	private ExchangeHomePage openHome(final int rows) throws Exception {
		final ExchangeHomePage page = (ExchangeHomePage) Screens.open(new Intent(app, ExchangeHomePage.class));
		// 300 ms of looper time let the page start its first pull. The test then polls until the
		// list holds exactly rows entries, so a wrong count keeps waiting instead of passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return names(page, R.id.refresh_list).size() == rows;
			}
		});
		return page;
	}

	/** The names a list of exchange rows shows, top to bottom. */
	static List<String> names(Activity screen, int listId) {
		return names(((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView());
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The adapter is checked on each pass, so a list without one yields an empty list. Each
		// row is built with getView(i, null, list), which also reads titles of rows that are not
		// on screen.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.neigh_exchangename));
		}
		return names;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		TestServer.idleUntil(condition);
	}

	static String now() {
		// Same pattern as the createTime and updateTime values of the seeded rows, in the local
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void confirm() {
		// The latest AlertDialog is null when no dialog has been shown, so calling confirm then
		// throws a NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
	}

	// ---- the list ----

	@Test
	public void listShowsNeighboursItemsPullsNewerAndOlderOnesAndOpensOne() throws Exception {
		// The seeded first page holds 13 neighbours' items. The owner's own items and the one he
		// already wants are left out.
		final ExchangeHomePage page = openHome(13);
		// the first page holds the owner's own items and the one he wants: the list shows the other thirteen
		List<String> first = names(page, R.id.refresh_list);
		assertEquals("婴儿推车", first.get(0));
		assertFalse(first.contains("儿童自行车"));
		assertFalse(first.contains("九成新电饭煲"));
		View row = ((PullToRefreshListView) page.findViewById(R.id.refresh_list)).getRefreshableView().getAdapter().getView(0, null, null);
		assertEquals("¥20", text(row, R.id.neigh_exchangecost));

		// pulling up past the end brings the page before the oldest shown
		final PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.refresh_list);
		ListView list = view.getRefreshableView();
		// The last row is selected and the looper idled before the upward drag (600 to 100), so
		// the list is at its end and the drag loads the older page: 13 rows plus 3 give 16.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(view, 600, 100);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(page, R.id.refresh_list).size() == 16;
			}
		});
		assertEquals("收纳箱", names(page, R.id.refresh_list).get(15));

		// a neighbour posts an item and takes another down: pulling down shows the one and drops the other
		Server.insert("exchangeItems", Server.map("serviceId", Integer.valueOf(30), "name", "电视柜", "userId", Integer.valueOf(5),
				"description", "", "price", "60", "pic1", "", "pic2", "", "pic3", "", "status", Integer.valueOf(2),
				"createTime", now(), "updateTime", now()));
		Map<String, Object> lamp = Server.find("exchangeItems", "name", "台灯");
		lamp.put("status", Integer.valueOf(5));
		lamp.put("updateTime", now());
		// The drag down (100 to 600) from the top reloads the newest rows. One row is added and
		// one removed, so the count stays at 16.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(view, 100, 600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(page, R.id.refresh_list).get(0).equals("电视柜");
			}
		});
		assertFalse(names(page, R.id.refresh_list).contains("台灯"));
		assertEquals(16, names(page, R.id.refresh_list).size());

		// a row opens the item's detail with its publisher
		click(list, 1);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.OTHER_EXCHANGE", open.getAction());
		final Activity detail = Screens.open(open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.neigh_exchange_detial_name).equals("婴儿推车");
			}
		});
		assertEquals("¥20", text(detail, R.id.neigh_exchange_detial_price));
		assertEquals("王五", text(detail, R.id.neigh_exchange_detial_joinname));
		assertEquals("婴儿推车，自提", text(detail, R.id.neigh_exchange_detial_info));
	}

	@Test
	public void leavingTheListWhileItsReloadIsOnTheWayDoesNotStopTheApp() throws Exception {
		// setup runs the page through create, start and resume, and the 300 ms idle lets its first
		// pull start.
		ActivityController<ExchangeHomePage> home = Robolectric.buildActivity(ExchangeHomePage.class,
				new Intent(app, ExchangeHomePage.class)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// back from an item: the list reloads (10014), and back again at once leaves the page before it answers
		home.pause().stop().restart().start().resume();
		final ThreadPoolExecutor engine = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		while (engine.getActiveCount() > 0 || !engine.getQueue().isEmpty()) {
			Thread.sleep(20);
		}
		home.pause().stop().destroy();
		// Idling after destroy delivers the pending reply to a destroyed page. The test passes if
		// that throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.get().isDestroyed());
	}

	// ---- wanting a neighbour's item ----

	/** A neighbour's item as the list or a push opens it. */
	private Activity openDetail(int serviceId, final String name) throws Exception {
		// The detail is opened by its implicit action, with the item's serviceId as an int in
		// "extra_data".
		final Activity detail = Screens.open(new Intent("cn.raltero.courtyard.action.OTHER_EXCHANGE").putExtra("extra_data", serviceId));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.neigh_exchange_detial_name).equals(name);
			}
		});
		return detail;
	}

	@Test
	public void wantingANeighboursItemOpensTheChatWithThePublisherAndListsItUnderWanted() throws Exception {
		final Activity detail = openDetail(3, "婴儿推车");
		// Wanting asks for confirmation first. After confirm the request goes to the server, and
		// only its reply starts the chat, so the test waits for a started activity.
		detail.findViewById(R.id.neigh_exchange_detail_apply).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(CHAT, chat.getAction());
		assertEquals("3", chat.getStringExtra("extra_data"));
		// The want is stored as one exchangeRelated row that links item 3 to user 1.
		List<Map<String, Object>> wanted = Server.select("exchangeRelated", "serviceId", 3);
		assertEquals(1, wanted.size());
		assertEquals("1", String.valueOf(wanted.get(0).get("userId")));

		// the list leaves it out; the tab "mine" lists it under the items wanted, above the one wanted before
		final ExchangeHomePage page = openHome(12);
		assertFalse(names(page, R.id.refresh_list).contains("婴儿推车"));
		page.rightTab.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return namesOfPage(page, 0).size() == 2;
			}
		});
		assertEquals(Arrays.asList("婴儿推车", "九成新电饭煲"), namesOfPage(page, 0));

		// wanting it again goes straight to the chat
		ShadowAlertDialog.reset();
		Activity again = openDetail(3, "婴儿推车");
		again.findViewById(R.id.neigh_exchange_detail_apply).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("extra_data"));
	}

	// ---- publishing ----

	/** Types into a field one key at a time, as the keyboard does. */
	static void type(EditText field, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// Appending one char at a time runs the field's filters on each key the way typing
			// does, which setText would not do.
			field.getText().append(keys.charAt(i));
		}
	}

	/** A photo for a slot of the form: the camera through the SETTING_IMG screen, then the crop. */
	private void takePhoto(CreateExchangeActivity create, int slot, int color) throws Exception {
		// External storage is reported as mounted so the form offers the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		create.findViewById(slot).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult settingImg = shadowOf(create).getNextStartedActivityForResult();
		// The SETTING_IMG screen is opened from the form's intent and asks the camera for a photo
		// written to EXTRA_OUTPUT. The test writes a 40x40 PNG to that path before returning
		// RESULT_OK.
		Activity chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		FileOutputStream out = new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(Server.png(40, 40, color));
		out.close();
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The chooser's result code and intent are passed back to the form, which then asks for a
		// crop.
		shadowOf(create).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop result is a 30x30 bitmap with alpha forced to opaque, so the color 0x3366cc
		// fills it as 0xff3366cc.
		photo.eraseColor(0xff000000 | color);
		shadowOf(create).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** The form as the exchange page's title button opens it, filled in. */
	private CreateExchangeActivity openForm(ExchangeHomePage page, String name, String detail) throws Exception {
		page.findViewById(R.id.RButton).performClick();
		CreateExchangeActivity create = (CreateExchangeActivity) Screens.open(shadowOf(page).getNextStartedActivity());
		((EditText) create.findViewById(R.id.neigh_exchange_create_name)).setText(name);
		// The price is typed key by key so the field's filters apply. The name and detail are set
		// directly.
		type((EditText) create.findViewById(R.id.neigh_exchange_create_price), "88");
		((EditText) create.findViewById(R.id.neigh_exchange_create_detail)).setText(detail);
		return create;
	}

	@Test
	public void publishingAnItemUploadsItsPhotosAndListsItUnderPublished() throws Exception {
		final ExchangeHomePage page = openHome(13);
		final CreateExchangeActivity create = openForm(page, "台式电脑", "i5，8G内存");
		// the price takes seven digits and two decimals at most
		EditText price = (EditText) create.findViewById(R.id.neigh_exchange_create_price);
		price.setText("");
		// Eight digits are typed and the eighth is dropped, giving "1234567". For "88.505" the
		// third decimal is dropped, giving "88.50".
		type(price, "12345678");
		assertEquals("1234567", price.getText().toString());
		price.setText("");
		type(price, "88.505");
		assertEquals("88.50", price.getText().toString());
		type((EditText) create.findViewById(R.id.neigh_exchange_create_oldprice), "2000");
		takePhoto(create, R.id.neigh_exchange_create_img1, 0x3366cc);
		// Filling the first photo slot makes the second slot's layout visible.
		assertEquals(View.VISIBLE, create.findViewById(R.id.img_layout2).getVisibility());
		takePhoto(create, R.id.neigh_exchange_create_img2, 0xcc6633);
		create.findViewById(R.id.neigh_exchange_create_releasebtn).performClick();

		// the engine's workers are busy when the uploads are sent: the second photo's upload answers first
		final ThreadPoolExecutor engine = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		final CountDownLatch hold = new CountDownLatch(1);
		// Each core worker is given a task that blocks on the latch. The uploads sent after
		// confirm therefore stay queued and can be run by hand in reverse order.
		for (int i = 0; i < engine.getCorePoolSize(); i++) {
			engine.execute(new Runnable() {
				public void run() {
					try {
						hold.await();
					} catch (InterruptedException e) {
					}
				}
			});
		}
		List<Runnable> uploads = new ArrayList<Runnable>();
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return engine.getActiveCount() == engine.getCorePoolSize();
				}
			});
			confirm();
			// Exactly two tasks are queued, one per photo. Running the second upload first shows
			// that each photo still lands in its own slot.
			engine.getQueue().drainTo(uploads);
			assertEquals(2, uploads.size());
			uploads.get(1).run();
			uploads.get(0).run();
		} finally {
			// The latch is released in finally, so the blocked workers end even when an assertion
			// above fails.
			hold.countDown();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// stored for the neighbours' list, each photo in its own slot
		Map<String, Object> item = Server.find("exchangeItems", "name", "台式电脑");
		assertEquals("1", String.valueOf(item.get("userId")));
		assertEquals("2", String.valueOf(item.get("status")));
		// The price is the last value typed, and the original price of 2000 becomes the first line
		// of the description, joined to the detail by a newline.
		assertEquals("88.50", item.get("price"));
		assertEquals("该物品原价为2000元。\ni5，8G内存", item.get("description"));
		assertArrayEquals(((PendingImage) create.pics.get(0)).imageData, (byte[]) Server.find("files", "path", item.get("pic1")).get("bytes"));
		assertArrayEquals(((PendingImage) create.pics.get(1)).imageData, (byte[]) Server.find("files", "path", item.get("pic2")).get("bytes"));
		// No third photo was taken, so pic3 stays empty.
		assertEquals("", item.get("pic3"));

		// and under the items published, newest first
		page.rightTab.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return namesOfPage(page, 1).size() == 3;
			}
		});
		// Published items are listed newest first: the new item, then the two seeded ones.
		assertEquals(Arrays.asList("台式电脑", "儿童自行车", "旧书一批"), namesOfPage(page, 1));
	}

	@Test
	public void publishingAnIncompleteFormOrOneTheServerRefusesKeepsTheForm() throws Exception {
		ExchangeHomePage page = openHome(13);
		CreateExchangeActivity create = openForm(page, "台式电脑", "");
		// An empty detail makes the form refuse with a toast after confirm, without calling the
		// server.
		create.findViewById(R.id.neigh_exchange_create_releasebtn).performClick();
		confirm();
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());

		((EditText) create.findViewById(R.id.neigh_exchange_create_detail)).setText("i5，8G内存");
		// Server.failNext makes the next insert call fail with code 1 and the given message. The
		// form shows the message, stays open and stores nothing.
		Server.failNext("http://api.neighborhood.example/exchange/insert.json", 1, "今日发布次数已用完");
		create.findViewById(R.id.neigh_exchange_create_releasebtn).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今日发布次数已用完".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(create.isFinishing());
		assertNull(Server.find("exchangeItems", "name", "台式电脑"));
	}

	// ---- the user's own items ----

	@Test
	public void publishedItemShowsWhoWantsItChatsWithOneAndIsTakenDown() throws Exception {
		// the address book on the phone, as the main screen loads it at start
		Screens.open(new Intent(app, ContactActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List contacts = ContactManager.getInstance(app).getContacts();
				return contacts != null && contacts.size() == 10;
			}
		});
		final ExchangeHomePage page = openHome(13);
		page.rightTab.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return namesOfPage(page, 1).size() == 2;
			}
		});
		// The list of the "published" page (index 1) is read from the fragment built by the
		// pager's adapter.
		ListView published = (ListView) ((FragmentPagerAdapter) page.myExchangeFragment.pager.getAdapter()).getItem(1).getView()
				.findViewById(R.id.normal_list);
		click(published, 0);
		Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("cn.raltero.courtyard.action.MY_EXCHANGE", open.getAction());
		final Activity detail = Screens.open(open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The detail is ready once the count of neighbours who want the item reads 9.
				return text(detail, R.id.neigh_myexchange_detail_usernum).equals("想要的邻居(9人)");
			}
		});
		assertEquals("儿童自行车", text(detail, R.id.neigh_myexchange_detial_name));

		// an avatar opens the chat with that neighbour; the last slot opens everyone who wants it
		AdapterView grid = (AdapterView) detail.findViewById(R.id.neigh_myexchange_detail_userlist);
		int slots = grid.getAdapter().getCount();
		assertEquals(9, slots);
		// Avatar slot 3 opens the chat with user 5.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.useritem_img).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(CHAT, chat.getAction());
		assertEquals("5", chat.getStringExtra("extra_data"));
		assertFalse(Screens.open(chat).isFinishing());
		// The grid's last slot opens the list of everyone who wants the item. Its 9 rows open
		// chats, and row 8 opens user 10.
		grid.getAdapter().getView(slots - 1, null, grid).findViewById(R.id.useritem_img).performClick();
		Activity all = Screens.open(shadowOf(detail).getNextStartedActivity());
		ListView users = (ListView) all.findViewById(R.id.list);
		assertEquals(9, users.getAdapter().getCount());
		click(users, 8);
		assertEquals("10", shadowOf(all).getNextStartedActivity().getStringExtra("extra_data"));

		// taking it down: a refusal shows the server's message, then it is closed and leaves the list
		Server.failNext("http://api.neighborhood.example/exchange/delete.json", 1, "系统繁忙");
		detail.findViewById(R.id.neigh_myexchange_detail_down).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "系统繁忙".equals(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_content));
			}
		});
		confirm();
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.neigh_myexchange_detail_down).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该物品已下架".equals(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_content));
			}
		});
		// Confirming the success dialog closes the detail. On the server the item now has status
		// 5.
		confirm();
		assertTrue(detail.isFinishing());
		assertEquals("5", String.valueOf(Server.find("exchangeItems", "serviceId", 1).get("status")));
		// Only the other seeded item is still under "published".
		final ExchangeHomePage again = openHome(13);
		again.rightTab.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return namesOfPage(again, 1).equals(Arrays.asList("旧书一批"));
			}
		});
	}

	// ---- the user-type gates ----

	@Test
	public void visitorsAndUnverifiedUsersCanNeitherPublishNorWant() throws Exception {
		// A visitor (type -1) gets a toast from the title button, and wanting shows no dialog and
		// starts nothing.
		CommonPrefs.getInstance().setUserType(-1);
		ExchangeHomePage page = openHome(13);
		page.findViewById(R.id.RButton).performClick();
		assertEquals("游客不能使用该功能，请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		Activity detail = openDetail(3, "婴儿推车");
		detail.findViewById(R.id.neigh_exchange_detail_apply).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// type 5 is asked to log in as an owner
		CommonPrefs.getInstance().setUserType(5);
		page.findViewById(R.id.RButton).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(page).getNextStartedActivity().getAction());
		// The dialog record is cleared between the two gates, so each confirm clicks the dialog of
		// the action just taken. Both lead to the login action, and no want is stored.
		ShadowAlertDialog.reset();
		detail.findViewById(R.id.neigh_exchange_detail_apply).performClick();
		confirm();
		assertEquals("cn.raltero.courtyard.action.LOGIN", shadowOf(detail).getNextStartedActivity().getAction());
		assertTrue(Server.select("exchangeRelated", "serviceId", 3).isEmpty());
	}

	@Test
	public void wantingAnItemTakenDownMeanwhileShowsTheServersMessage() throws Exception {
		Activity detail = openDetail(3, "婴儿推车");
		// The item is taken down on the server after its detail was shown, so the server refuses
		// the want. Its message is toasted and no chat opens.
		Server.find("exchangeItems", "serviceId", 3).put("status", Integer.valueOf(5));
		detail.findViewById(R.id.neigh_exchange_detail_apply).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该物品已下架".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The names on a page of the tab "mine" (0 wanted, 1 published), [] until it is shown. */
	static List<String> namesOfPage(ExchangeHomePage page, int index) {
		// An empty list comes back until the fragment, its pager and the page's view exist, so
		// waitFor conditions can poll before the tab is built.
		if (page.myExchangeFragment == null || page.myExchangeFragment.pager == null) {
			return new ArrayList<String>();
		}
		View root = ((FragmentPagerAdapter) page.myExchangeFragment.pager.getAdapter()).getItem(index).getView();
		return root == null ? new ArrayList<String>() : names((ListView) root.findViewById(R.id.normal_list));
	}
}
