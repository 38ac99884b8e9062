package cn.raltero.courtyard.module.neighbor.exchange.ui;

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
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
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
		CommonPrefs.getInstance().setUserType(2);
		ContactManager.getInstance(app).clearContacts();
	}

	/** The exchange page as the home tab opens it, its list shown once the first pull has answered. */
	private ExchangeHomePage openHome(final int rows) throws Exception {
		final ExchangeHomePage page = (ExchangeHomePage) Screens.open(new Intent(app, ExchangeHomePage.class));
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
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.neigh_exchangename));
		}
		return names;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void click(AdapterView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger dragging the list from one height to another. */
	static void drag(PullToRefreshListView view, int from, int to) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { from, (from + to) / 2, to, to };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		TestServer.idleUntil(condition);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
	}

	// ---- the list ----

	@Test
	public void listShowsNeighboursItemsPullsNewerAndOlderOnesAndOpensOne() throws Exception {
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

	// ---- wanting a neighbour's item ----

	/** A neighbour's item as the list or a push opens it. */
	private Activity openDetail(int serviceId, final String name) throws Exception {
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

	/** The names on a page of the tab "mine" (0 wanted, 1 published), [] until it is shown. */
	static List<String> namesOfPage(ExchangeHomePage page, int index) {
		if (page.myExchangeFragment == null || page.myExchangeFragment.pager == null) {
			return new ArrayList<String>();
		}
		View root = ((FragmentPagerAdapter) page.myExchangeFragment.pager.getAdapter()).getItem(index).getView();
		return root == null ? new ArrayList<String>() : names((ListView) root.findViewById(R.id.normal_list));
	}
}
