package cn.raltero.courtyard.module.advert.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class AdvertLayoutTest {

	/** A home screen's banner: the advert chain as the home tab runs it (sync 1001, fetch 1002, read 1003). */
	public static class BannerScreen extends BaseActivity {
		AdvertLayout advertLayout;
		AdvertProcessor advertManager;
		List shown;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			advertLayout = new AdvertLayout(this);
			setContentView(advertLayout);
			advertManager = AdvertProcessor.getInstance(this);
		}

		void sync() {
			shown = null;
			executeTask(advertManager, 1001, AdvertProcessor.advertTypes[0]);
		}

		@Override
		protected void onTaskResult(Task task, Response response) {
			if (response.getCode() != 0) {
				return;
			}
			switch (task.getPriority()) {
			case 1001:
				IdSyncResult result = (IdSyncResult) response.getData();
				if (result != null && result.ids != null) {
					executeTask(advertManager, 1002, result.ids);
				} else if (result != null && result.hasDeleted) {
					executeTask(advertManager, 1003, AdvertProcessor.advertTypes[0]);
				}
				break;
			case 1002:
				if (((Integer) response.getData()).intValue() == 0) {
					executeTask(advertManager, 1003, AdvertProcessor.advertTypes[0]);
				}
				break;
			case 1003:
				shown = (List) response.getData();
				if (shown != null && shown.size() > 0) {
					advertLayout.setAdverts(shown);
				}
				break;
			}
		}
	}

	private BannerScreen screen;

	@Before
	public void setUp() {
		TestServer.start();
		Server.reset();
		TestServer.signIn();
		screen = Robolectric.buildActivity(BannerScreen.class).setup().get();
	}

	private List<String> storedPictures() {
		List<String> pictures = new ArrayList<String>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.advertUri,
				new String[] { "pic_url" }, "position = ?", new String[] { "1" }, "advertisingId");
		while (cursor.moveToNext()) {
			pictures.add(cursor.getString(0));
		}
		cursor.close();
		return pictures;
	}

	/** Syncs and waits until the banner's pages in the pager show pictures loaded from the picture host. */
	private void syncAndShow(final int pages) throws Exception {
		screen.sync();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (screen.shown == null || screen.advertLayout.pager.getAdapter() == null
						|| screen.advertLayout.pager.getAdapter().getCount() != pages
						|| screen.advertLayout.pager.getChildCount() != Math.min(pages, 2)) {
					return false;
				}
				// the pager holds the page on show and the next one
				for (int i = 0; i < screen.advertLayout.pager.getChildCount(); i++) {
					if (!(((ImageView) screen.advertLayout.pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void bannerSyncsStoresAndShowsTheServersAdverts() throws Exception {
		syncAndShow(2);

		assertEquals(2, storedPictures().size());
		assertEquals("http://pic.service.example/advert/banner1.jpg", storedPictures().get(0));
		Bitmap picture = ((BitmapDrawable) ((ImageView) screen.advertLayout.pager.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(160, picture.getWidth());
		assertEquals(120, picture.getHeight());
		assertEquals(View.VISIBLE, screen.advertLayout.pager.getVisibility());
		assertEquals(View.GONE, screen.advertLayout.defaultImage.getVisibility());
	}

	@Test
	public void bannerKeepsTurningAndOpensTheAdvertOnShowAfterARefresh() throws Exception {
		for (int id = 31; id <= 32; id++) {
			Map<String, Object> advert = new HashMap<String, Object>(Server.find("adverts", "advertisingId", Integer.valueOf(2)));
			advert.put("advertisingId", Integer.valueOf(id));
			advert.put("orderNo", Integer.valueOf(id));
			advert.put("href", "http://www.app.example/advert/" + id + ".html");
			Server.insert("adverts", advert);
		}
		syncAndShow(4);
		screen.advertLayout.pager.setCurrentItem(2);
		Server.delete("adverts", "advertisingId", Integer.valueOf(32));

		syncAndShow(3);
		assertEquals(0, screen.advertLayout.pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(1, screen.advertLayout.pager.getCurrentItem());

		screen.advertLayout.pager.getChildAt(1).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, opened.getIntExtra("advertId", 0));
		assertEquals("http://www.app.example/advert/2.html", opened.getStringExtra("url"));
	}
}
