package cn.raltero.courtyard.module.advert.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.raltero.courtyard.TestScreen;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.advert.db.AdvertDbAdapter;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.weldabex.lib.async.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class AdvertProcessorTest {
	private TestScreen screen;

	@Before
	public void setUp() {
		TestServer.start();
		Server.reset();
		TestServer.signIn();
		screen = Robolectric.buildActivity(TestScreen.class).setup().get();
	}

	@After
	public void tearDown() {
		TestServer.start();
	}

	private Response send(int type, Object data) throws Exception {
		final int count = screen.responses.size();
		screen.sendRequest(AdvertProcessor.getInstance(screen), type, data);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.responses.size() > count;
			}
		});
		return screen.responses.get(count);
	}

	private static List<Integer> localIds(int position) {
		List<Integer> ids = new ArrayList<Integer>();
		ArrayList local = AdvertDbAdapter.getInstance(RuntimeEnvironment.getApplication()).queryIdsByPosition(position);
		if (local != null) {
			for (Object idv : local) {
				ids.add(Integer.valueOf(((IdVersion) idv).id));
			}
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void idSyncReachesTheServerAndTheScreenHook() throws Exception {
		Response response = send(1001, Integer.valueOf(1));

		assertEquals(1001, screen.tasks.get(0).getPriority());
		assertEquals(0, response.getCode());
		assertEquals("成功", response.getMessage());
		assertEquals("1,2", ((IdSyncResult) response.getData()).ids);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void refusedConnectionGivesTheNetworkCodeAndToast() throws Exception {
		TestServer.stop();

		Response response = send(1001, Integer.valueOf(1));

		assertEquals(4002, response.getCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void httpErrorStatusGivesCode4004AndToast() throws Exception {
		TestServer.answerRaw("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");

		assertEquals(4004, send(1001, Integer.valueOf(1)).getCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectionClosedWithoutReplyGivesCode4006AndToast() throws Exception {
		TestServer.answerRaw("");

		assertEquals(4006, send(1001, Integer.valueOf(1)).getCode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyThatIsNotJsonGivesCode4003WithoutToast() throws Exception {
		TestServer.answerRaw("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 6\r\nConnection: close\r\n\r\n<html>");

		assertEquals(4003, send(1001, Integer.valueOf(1)).getCode());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void idSyncAsksForNewAndNewerIdsAndDeletesRemovedOnes() throws Exception {
		Server.insert("adverts", Server.map("advertisingId", 16, "bar", "HEADERBAR", "title", "社区广告1-3", "pic", "/advert/banner16.jpg",
				"position", 1, "orderNo", 3, "version", 1));
		send(1002, "1,2,16");
		assertEquals(Arrays.asList(1, 2, 16), localIds(1));

		Server.find("adverts", "advertisingId", Integer.valueOf(1)).put("version", Integer.valueOf(2));
		Server.delete("adverts", "advertisingId", Integer.valueOf(16));
		Server.insert("adverts", Server.map("advertisingId", 17, "bar", "HEADERBAR", "title", "社区广告1-4", "pic", "/advert/banner17.jpg",
				"position", 1, "orderNo", 4, "version", 1));
		IdSyncResult result = (IdSyncResult) send(1001, Integer.valueOf(1)).getData();

		assertEquals("1,17", result.ids);
		assertTrue(result.hasDeleted);
		assertEquals(Arrays.asList(1, 2), localIds(1));
	}

	@Test
	public void emptyIdListDeletesOnlyThatPositionsBanners() throws Exception {
		send(1002, "1,2,3");
		Server.delete("adverts", "position", Integer.valueOf(1));

		Response response = send(1001, Integer.valueOf(1));

		assertEquals(0, response.getCode());
		assertNull(response.getData());
		assertEquals(Collections.emptyList(), localIds(1));
		assertEquals(Arrays.asList(3), localIds(2));
	}

	@Test
	public void emptyNavigationListDeletesOnlyTheNavigationItems() throws Exception {
		send(1005, "11,12");
		send(1002, "1");
		Server.delete("adverts", "bar", "NAVIGATIONBAR");

		assertEquals(0, send(1004, null).getCode());

		assertNull(AdvertDbAdapter.getInstance(RuntimeEnvironment.getApplication()).queryNavigateIds());
		assertEquals(Arrays.asList(1), localIds(1));
	}
}
