package cn.raltero.courtyard.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.raltero.courtyard.TestScreen;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.TaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class NetworkProcessorsTest {
	private TestScreen screen;

	@Before
	public void setUp() {
		TestServer.start();
		Server.reset();
		TestServer.signIn();
		UHomePrefs.reset();
		screen = Robolectric.buildActivity(TestScreen.class).setup().get();
	}

	private Response send(TaskListener processor, int type, Object data) throws Exception {
		screen.sendRequest(processor, type, data);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.responses.isEmpty();
			}
		});
		return screen.responses.get(0);
	}

	@Test
	public void scrollingNoticesAreKeptInTheUsersPrefs() throws Exception {
		Server.insert("scrollingInfos", Server.map("title", "明晚8点2栋电梯检修"));

		Response response = send(ScrollingInfoProcessor.getInstance(), 9008, null);

		assertEquals(0, response.getCode());
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences(
				LoginProcessor.getInstance().getUser().getPublishDate() + "_segi_uhome_data", Context.MODE_PRIVATE)
				.getString("home_scroll_infos", null);
		assertEquals(response.getData(), kept);
		assertTrue(kept.contains("本周六上午小区广场举办邻里义卖活动"));
		assertTrue(kept.contains("明晚8点2栋电梯检修"));
		assertTrue(kept.contains("恭喜业主李四抽中社区一等奖"));
	}

	@Test
	public void emptyUploadGetsTheServersRefusalAndNoPath() throws Exception {
		Response response = send(FileHttpProcessor.getInstance(), 9001, new byte[0]);

		assertEquals(1, response.getCode());
		assertEquals("没有上传文件", response.getMessage());
		assertNull(response.getData());
	}
}
