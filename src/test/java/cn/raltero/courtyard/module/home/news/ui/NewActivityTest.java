/*
 * Robolectric tests for the news list screen, each run from a seeded test server with a fresh
 * signed-in session. Every test opens NewActivity through open(), which lets the screen's delayed
 * refresh run, then waits until the list shows the expected number of rows. Assertions read each
 * row's title through the list adapter and count rows in the news content provider. The tests
 * cover refresh, a server-side deletion, marking an item read and opening its detail URL with the
 * user's token, pull-up paging, and the toasts for a refusal and an unreachable server.
 */
package cn.raltero.courtyard.module.home.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Server;

/** 社区资讯 */
@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
	private Application app;

	/**
	 * Server data and prefs are reset before signing in, so every test starts from the same seeded
	 * news and a new session; the Application is kept for intents and the content resolver.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens the news list as the home tab does; its pull-down refresh starts 300 ms later. */
	private NewActivity open() throws Exception {
		NewActivity screen = (NewActivity) Screens.open(new Intent(app, NewActivity.class));
		// Moving the paused main looper clock forward by exactly the refresh delay makes the
		// posted refresh fire before any caller starts waiting for rows.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		return screen;
	}

	private static List<String> titles(NewActivity screen) {
		// The pull-to-refresh widget wraps the real ListView, which is fetched here so the adapter
		// can be read.
		ListView list = (ListView) screen.refreshList.getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a new row for each position, so the titles come
			// from adapter data and not from what happens to be laid out on screen.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_title)).getText().toString());
		}
		return titles;
	}

	/**
	 * Polls until the title count equals rows exactly; a list that is still short, or that has
	 * grown past rows, keeps it waiting.
	 */
	private static void waitForRows(final NewActivity screen, final int rows) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(screen).size() == rows;
			}
		});
	}

	/**
	 * Runs where as a raw selection on the news provider and counts the matches; the cursor is
	 * closed before the count is returned.
	 */
	private int stored(String where) {
		Cursor cursor = app.getContentResolver().query(ProviderUris.newsUri, null, where, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void pullToRefreshStoresAndListsTheServersNews() throws Exception {
		NewActivity screen = open();
		waitForRows(screen, 3);

		assertEquals(Arrays.asList("小区停水通知", "电梯年检安排", "端午节社区活动报名"), titles(screen));
		// All three refreshed items are stored unread.
		assertEquals(3, stored("read_status=0"));
		assertEquals("社区资讯", ((TextView) screen.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void newsRemovedOnTheServerDisappearsOnTheNextRefresh() throws Exception {
		NewActivity screen = open();
		waitForRows(screen, 3);
		Server.delete("news", "infoId", Integer.valueOf(2));

		// Starts the refresh directly with no delay; idle() then runs the posted work before the
		// wait begins.
		screen.refreshList.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
		waitForRows(screen, 2);

		assertEquals(Arrays.asList("小区停水通知", "电梯年检安排"), titles(screen));
		// The refresh also drops the local copy of the deleted item, not only its row on screen.
		assertEquals(0, stored("info_id='2'"));
	}

	@Test
	public void openingANewsItemMarksItReadAndOpensItsPortalPageWithTheToken() throws Exception {
		// The token is saved on the stored user and LoginProcessor's user is cleared before the
		// screen opens; the detail URL below must carry this token.
		ArticleItem user = UserPrefs.getInstance().getUser();
		user.setSource("token-1");
		UserPrefs.getInstance().saveUser(user);
		LoginProcessor.getInstance().clearUser();
		NewActivity screen = open();
		waitForRows(screen, 3);

		ListView list = (ListView) screen.refreshList.getRefreshableView();
		// Row position 1 holds infoId 3, which is why the checks below look for info_id 3 and
		// infoId=3.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return stored("info_id='3' and read_status='1'") == 1;
			}
		});
		// Only the clicked item changes; the other two stay unread.
		assertEquals(2, stored("read_status='0'"));

		// Takes the detail intent the click started, and removes it from the recorded queue.
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.NEW_DETAIL", detail.getAction());
		NewDetailActivity page = (NewDetailActivity) Screens.open(detail);
		// The URL combines the clicked infoId (3), the saved token (token-1) and source=4.
		assertEquals("http://www.portal.example/infoAdmin/infoHtml.do?infoId=3&token=token-1&source=4",
				shadowOf((WebView) page.findViewById(R.id.html_content)).getLastLoadedUrl());
	}

	@Test
	public void pullUpShowsTheNextPageOfFifteen() throws Exception {
		// Adds infoIds 4 to 20, seventeen items, so the server holds twenty; the first page shows
		// fifteen and one pull-up brings the remaining five.
		for (int id = 4; id <= 20; id++) {
			Server.insert("news", Server.map("infoId", id, "type", "1", "title", "通知" + id, "topFlag", 0, "issuePerson", "幸福物业",
					"updateTime", "2024-05-" + (10 + id), "version", 1));
		}
		NewActivity screen = open();
		waitForRows(screen, 15);

		// The pull-up callback is called directly on a new listener, with no gesture, to load the
		// next page.
		new NewActivityRefreshListener(screen).onPullUpToRefresh(screen.refreshList);
		waitForRows(screen, 20);
		// page counts loaded pages, so after one pull-up it reads 2.
		assertEquals(2, screen.page);
	}

	@Test
	public void serverRefusalShowsItsMessage() throws Exception {
		// The next call to the id-refresh URL fails with code 1 and this message, and the screen
		// shows the message as a toast.
		Server.failNext("http://www.service.example/news/refresh-ids.json", 1, "资讯服务维护中");
		open();

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "资讯服务维护中".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void unreachableServerShowsTheNetworkFailureMessage() throws Exception {
		// With the server stopped, the refresh cannot connect and the screen shows the string
		// resource for result 4002.
		TestServer.stop();
		try {
			open();
			TestServer.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return app.getString(R.string.action_result_code_4002).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			// Restarts the server even when the wait fails.
			TestServer.start();
		}
	}
}
