/*
 * Robolectric tests for the express parcel page: each test opens it signed in against reset server
 * data and prefs, then drives its pull-to-refresh lists and reads rows built straight from the
 * adapter. Helper pulled advances the main looper and then polls until the row count matches.
 * pullAgain starts another refresh on the same root view, so a test changes server data between
 * the two and checks both the list and the local ExpressDbAdapter. The last two tests cover the
 * send tab and the phone button, which dials only after its dialog is confirmed.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.preferred.express.db.ExpressDbAdapter;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import standin.Server;

/** 快递：收件、寄件列表 */
@RunWith(RobolectricTestRunner.class)
public class ExpressHomePageTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
	}

	/** Opens the express page as the home tab does and lets the first pull-down run. */
	private static ExpressHomePage open() throws Exception {
		return (ExpressHomePage) Screens.open(new Intent(RuntimeEnvironment.getApplication(), ExpressHomePage.class));
	}

	/** Lets the list's delayed pull-down start, then waits until the list shows this many rows. */
	private static ListView pulled(View root, final int rows) throws Exception {
		// Advancing the looper clock runs main-thread messages posted with up to 300 ms of delay;
		// without it the refresh may never start and the wait below would poll in vain.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.refresh_list)).getRefreshableView();
		// The count must match exactly, so after a deletion the test can wait for 3 rows to become
		// 2.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/**
	 * Starts another refresh on the list already shown; callers follow it with pulled, which
	 * advances the looper before waiting.
	 */
	private static void pullAgain(View root) {
		((PullToRefreshListView) root.findViewById(R.id.refresh_list)).doPullRefreshing(true, 0);
	}

	/**
	 * Passing no recycled view makes the adapter build a fresh row, so the text read from it
	 * reflects the adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void pullDownListsReceivedParcelsAndDropsOnesRemovedOnTheServer() throws Exception {
		ExpressHomePage page = open();
		View root = page.receiveFragment.getView();
		ListView list = pulled(root, 3);
		assertEquals("顺丰速运", text(row(list, 0), R.id.companyName));
		assertEquals("业主张三", text(row(list, 0), R.id.userName));
		assertEquals("待取件", text(row(list, 0), R.id.status));

		// After this delete the refresh must shrink the list to two rows and remove parcel 502
		// from the local database too, not only from the adapter.
		Server.delete("expressParcels", "expressSid", 502);
		pullAgain(root);
		list = pulled(root, 2);

		assertEquals("中通快递", text(row(list, 1), R.id.companyName));
		assertFalse(ExpressDbAdapter.getInstance(page).isExistExpress(502));
	}
	@Test
	public void syncFetchesOnlyParcelsWhoseVersionRose() throws Exception {
		ExpressHomePage page = open();
		View root = page.receiveFragment.getView();
		pulled(root, 3);
		// Parcel 501 changes status without a version change, while 503 changes status and gets
		// version 3; only 503 should be fetched again.
		Server.find("expressParcels", "expressSid", 501).put("expressStatus", "已取件");
		Map<String, Object> changed = Server.find("expressParcels", "expressSid", 503);
		changed.put("expressStatus", "已退回");
		changed.put("version", 3);

		pullAgain(root);
		final ListView list = pulled(root, 3);
		// The row count stays 3, so pulled returns at once; waiting for row 2's new status is what
		// shows the refresh has finished.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已退回".equals(text(row(list, 2), R.id.status));
			}
		});

		// Parcel 501 keeps its old status because its version did not rise.
		assertEquals("待取件", text(row(list, 0), R.id.status));
	}

	@Test
	public void serverWithNoParcelsLeftEmptiesTheList() throws Exception {
		ExpressHomePage page = open();
		View root = page.receiveFragment.getView();
		pulled(root, 3);
		// Removes every received parcel on the server, so the next refresh gets an empty answer.
		Server.delete("expressParcels", "kind", "receive");

		pullAgain(root);
		pulled(root, 0);

		assertEquals(View.VISIBLE, root.findViewById(R.id.refresh_empty).getVisibility());
		assertEquals("暂无快递信息", text(root, R.id.refresh_emptytxt));
		assertFalse(ExpressDbAdapter.getInstance(page).isExistExpress(501));
	}

	@Test
	public void refusedSyncShowsTheServersMessage() throws Exception {
		// Set before the page opens so the first pull-down's receive-ids request is the one
		// refused with this message.
		Server.failNext("http://www.service.example/rest-api/v1/frontendExpress/receiveIds.json", 1, "快递服务暂停");
		ExpressHomePage page = open();
		// No rows will arrive, so the test waits for a toast instead of a row count.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});

		assertEquals("快递服务暂停", ShadowToast.getTextOfLatestToast());
		assertFalse(ExpressDbAdapter.getInstance(page).isExistExpress(501));
	}

	@Test
	public void sendTabListsSentParcelsAndOpensTheirDetail() throws Exception {
		ExpressHomePage page = open();
		// Switching to the send tab; idling the looper lets the fragment change and the send
		// list's setup run before pulled.
		page.findViewById(R.id.select_rbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = pulled(page.sendFragment.getView(), 2);
		assertEquals("业主张三", text(row(list, 1), R.id.userName));
		assertEquals("申通快递", text(row(list, 1), R.id.companyName));

		// Clicks position 1 with id 1; the started intent must carry that row's parcel id, 601.
		list.performItemClick(row(list, 1), 1, 1);

		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.EXPRESS_SEND_DETAIL", next.getAction());
		assertEquals(601, next.getIntExtra("extra_data", 0));
		assertTrue(page.receiveFragment.isHidden());
	}

	@Test
	public void expressPhoneIsCalledAfterConfirming() throws Exception {
		// Set before opening so the page has this number when the button is pressed.
		CommonPrefs.getInstance().setExpressTel("010-88880002");
		ExpressHomePage page = open();

		page.findViewById(R.id.RButton).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打电话 010-88880002 吗？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();

		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-88880002", call.getDataString());
	}
}
