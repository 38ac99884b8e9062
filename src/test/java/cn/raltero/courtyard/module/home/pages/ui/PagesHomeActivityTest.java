/*
 * Robolectric tests for the yellow-pages home and its list screen, each started from a seeded test
 * server and a signed-in session. openSynced opens PagesHomeActivity and waits until its
 * common-number list holds the expected names, compared as a set. The tests then read row names
 * through the adapters and drive item clicks. Those clicks lead to a category list, or to a
 * confirm dialog whose confirm button starts an ACTION_CALL intent. Other tests check that a
 * number deleted on the server is gone after the next sync, and that the list screen opened with
 * no category lists every number.
 */
package cn.raltero.courtyard.module.home.pages.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Server;

/** 便民黄页 */
@RunWith(RobolectricTestRunner.class)
public class PagesHomeActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		if (list.getAdapter() != null) {
			// Footer views are subtracted so only entry rows are read, on the assumption that
			// footers sit after the entries; a list with no adapter yet gives an empty list.
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.apart_name)).getText().toString());
			}
		}
		return names;
	}

	private static void waitForNames(final ListView list, final List<String> expected) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Names are compared as sets, so the wait ignores order: ["A","B","C"] matches
				// ["C","A","B"].
				return new HashSet<String>(names(list)).equals(new HashSet<String>(expected));
			}
		});
	}

	/** Opens the yellow pages as the home tab does and waits for the synced common numbers. */
	private Activity openSynced(List<String> common) throws Exception {
		Activity screen = Screens.open(new Intent(app, PagesHomeActivity.class));
		waitForNames((ListView) screen.findViewById(R.id.common_use_list), common);
		return screen;
	}

	@Test
	public void syncListsCommonNumbersAndCategories() throws Exception {
		Activity screen = openSynced(Arrays.asList("社区医院", "小区保安室", "物业服务中心"));

		// Unlike the wait, this assertion also fixes the order of the common numbers.
		assertEquals(Arrays.asList("社区医院", "小区保安室", "物业服务中心"), names((ListView) screen.findViewById(R.id.common_use_list)));
		// The category order is not asserted, only which categories are shown.
		assertEquals(new HashSet<String>(Arrays.asList("物业服务", "家政维修", "医疗健康")),
				new HashSet<String>(names((ListView) screen.findViewById(R.id.classify_list))));
		assertEquals("便民黄页", ((TextView) screen.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void categoryOpensItsListWithItsNameAndANumberThereDials() throws Exception {
		Activity screen = openSynced(Arrays.asList("社区医院", "小区保安室", "物业服务中心"));
		ListView categories = (ListView) screen.findViewById(R.id.classify_list);
		// The row is found by name because the category order is not fixed.
		int row = names(categories).indexOf("家政维修");

		// The row index is passed as both position and id.
		categories.performItemClick(categories.getAdapter().getView(row, null, categories), row, row);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The category name travels to the list screen as the categoryName extra, and that screen
		// shows it as its title.
		assertEquals("家政维修", intent.getStringExtra("categoryName"));
		Activity list = Screens.open(intent);
		ListView entries = (ListView) list.findViewById(R.id.list);
		waitForNames(entries, Arrays.asList("家电维修", "开锁换锁"));
		assertEquals("家政维修", ((TextView) list.findViewById(R.id.title)).getText().toString());

		int entry = names(entries).indexOf("开锁换锁");
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirm dialog shows the entry's number in its text, and its confirm button starts a
		// call to that same number as a tel: URI.
		assertEquals("确定拨打电话 13600136001 吗？", ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:13600136001"), dial.getData());
	}

	@Test
	public void tappingACommonNumberConfirmsAndDials() throws Exception {
		Activity screen = openSynced(Arrays.asList("社区医院", "小区保安室", "物业服务中心"));
		ListView common = (ListView) screen.findViewById(R.id.common_use_list);
		int row = names(common).indexOf("物业服务中心");

		common.performItemClick(common.getAdapter().getView(row, null, common), row, row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定拨打电话 010-88880001 吗？", ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
		dialog.getWindow().findViewById(R.id.btn_confirm).performClick();

		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:010-88880001"), dial.getData());
	}

	@Test
	public void numberRemovedOnTheServerLeavesOnTheNextSync() throws Exception {
		openSynced(Arrays.asList("社区医院", "小区保安室", "物业服务中心"));
		// Deletes the entry with convenientId 2, which the second sync shows to be the
		// security-room number.
		Server.delete("yellowPages", "convenientId", Integer.valueOf(2));

		// Opening the home again runs a new sync, and the wait passes only once the deleted name
		// is gone.
		openSynced(Arrays.asList("社区医院", "物业服务中心"));
	}

	@Test
	public void listOpenedWithoutACategoryShowsEveryNumber() throws Exception {
		openSynced(Arrays.asList("社区医院", "小区保安室", "物业服务中心"));

		// as the visitor home opens it
		Activity list = Screens.open(new Intent(app, PagesListActivity.class));
		// With no category, the list holds the three common numbers plus the two numbers of the
		// repair category.
		waitForNames((ListView) list.findViewById(R.id.list), Arrays.asList("社区医院", "家电维修", "开锁换锁", "小区保安室", "物业服务中心"));
	}
}
