/*
 * Tests advert syncing as driven by the home tab of the main screen. setUp restarts the
 * TestServer, resets its data and the prefs, then starts and signs in the main activity and waits
 * until it is quiet. comeBack pauses and resumes that activity so the tab syncs again. localIds
 * reads the stored ids for a position so the results can be compared with the server's lists.
 */
package cn.raltero.courtyard.module.advert.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.raltero.courtyard.MainFragmentActivity;
import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.advert.db.AdvertDbAdapter;
import cn.raltero.courtyard.module.model.IdVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Server;

/** 广告同步的规则与网络失败，经主页面和首页tab(每次回到主页面同步位置1的广告和导航) */
@RunWith(RobolectricTestRunner.class)
public class AdvertProcessorTest {
	private ActivityController<MainFragmentActivity> main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		main = MainFragmentActivityTest.start();
		MainFragmentActivityTest.idleUntilQuiet();
	}

	@After
	public void tearDown() {
		// Some tests stop the server or make it answer raw replies, so it is started again after
		// each test.
		TestServer.start();
	}

	private static List<Integer> localIds(int position) {
		List<Integer> ids = new ArrayList<Integer>();
		// The query returns null when nothing is stored, which localIds turns into an empty list;
		// sorting makes the comparison independent of storage order.
		ArrayList local = AdvertDbAdapter.getInstance(RuntimeEnvironment.getApplication()).queryIdsByPosition(position);
		if (local != null) {
			for (Object idv : local) {
				ids.add(Integer.valueOf(((IdVersion) idv).id));
			}
		}
		Collections.sort(ids);
		return ids;
	}

	/** The user comes back to the main screen: the home tab syncs again. */
	private void comeBack() throws Exception {
		main.pause().resume();
		MainFragmentActivityTest.idleUntilQuiet();
	}

	@Test
	public void emptyListsOnTheServerDeleteOnlyTheirOwnStoredAdverts() throws Exception {
		// The seeded server data gives ids 1 and 2 at position 1 and ids 9 and 10 at position 5
		// after the first sync.
		assertEquals(Arrays.asList(1, 2), localIds(1));
		assertEquals(Arrays.asList(9, 10), localIds(5));
		Server.delete("adverts", "position", Integer.valueOf(1));
		Server.delete("adverts", "bar", "NAVIGATIONBAR");

		comeBack();

		assertEquals(Collections.emptyList(), localIds(1));
		// Position 5 is not refreshed on coming back, so its stored adverts must be untouched by
		// position 1's empty list.
		assertEquals(Arrays.asList(9, 10), localIds(5));
		// With the navigation list empty on the server, no navigation ids remain stored and the
		// query returns null.
		assertNull(AdvertDbAdapter.getInstance(RuntimeEnvironment.getApplication()).queryNavigateIds());
	}

	private void comeBackToTheNetworkToast() throws Exception {
		// The count is taken before resuming, so the wait below ends only when a new toast
		// appears.
		final int toasts = ShadowToast.shownToastCount();
		main.pause().resume();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net), ShadowToast.getTextOfLatestToast());
		MainFragmentActivityTest.idleUntilQuiet();
	}

	@Test
	public void networkFailuresShowTheNetworkToastAndAReplyThatIsNotJsonShowsNone() throws Exception {
		// refused (4002), an HTTP error status (4004), closed without a reply (4006)
		TestServer.stop();
		comeBackToTheNetworkToast();
		TestServer.answerRaw("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
		comeBackToTheNetworkToast();
		// The server is started again before the empty raw answer, because it was stopped above.
		TestServer.start();
		TestServer.answerRaw("");
		comeBackToTheNetworkToast();

		TestServer.start();
		// A 200 reply with an HTML body is not JSON: the checks that follow expect no toast and
		// the stored position 1 adverts left as they were.
		TestServer.answerRaw("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 6\r\nConnection: close\r\n\r\n<html>");
		int toasts = ShadowToast.shownToastCount();
		comeBack();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(1, 2), localIds(1));
	}
}
