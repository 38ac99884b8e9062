/*
 * Tests the home tab's advert banner end to end: syncing from the server, storing through the
 * content provider, showing pictures in a ViewPager, and turning pages after a refresh. signIn
 * starts the main activity, finds the banner view inside the fragment tagged "home", and waits for
 * the expected number of loaded pages. storedPictures reads the stored position 1 HEADERBAR
 * picture URLs ordered by advertisingId. The tests read the banner's pager and defaultImage fields
 * directly.
 */
package cn.raltero.courtyard.module.advert.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.courtyard.MainFragmentActivity;
import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.provider.ProviderUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Server;

/** 首页广告：同步、保存并轮播服务器的广告；刷新后仍轮播，点击打开正在显示的广告 */
@RunWith(RobolectricTestRunner.class)
public class AdvertLayoutTest {
	private ActivityController<MainFragmentActivity> main;
	private AdvertLayout banner;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/** Signs in; the home tab's banner syncs position 1 as the tab comes up. */
	private void signIn(int pages) throws Exception {
		main = MainFragmentActivityTest.start();
		// Reaches the banner through the fragment's view, so the home fragment must already be
		// added and its view created.
		banner = (AdvertLayout) main.get().getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.advert);
		waitForPages(pages);
	}

	private List<String> storedPictures() {
		List<String> pictures = new ArrayList<String>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.advertUri,
				new String[] { "pic_url" }, "position = ? AND typeName = ?", new String[] { "1", "HEADERBAR" }, "advertisingId");
		while (cursor.moveToNext()) {
			pictures.add(cursor.getString(0));
		}
		cursor.close();
		return pictures;
	}

	/** Waits until the banner's pages in the pager show pictures loaded from the picture host. */
	private void waitForPages(final int pages) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Not ready until the adapter holds the expected count and the pager holds
				// min(pages, 2) children; for 3 pages that means 2 children, for 1 page just 1.
				if (banner.pager.getAdapter() == null || banner.pager.getAdapter().getCount() != pages
						|| banner.pager.getChildCount() != Math.min(pages, 2)) {
					return false;
				}
				// the pager holds the page on show and the next one
				for (int i = 0; i < banner.pager.getChildCount(); i++) {
					// Any drawable other than a BitmapDrawable counts as not yet loaded.
					if (!(((ImageView) banner.pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void bannerSyncsStoresAndShowsTheServersAdverts() throws Exception {
		signIn(2);

		// The two stored rows come back in advertisingId order, so index 0 is the first advert's
		// picture.
		assertEquals(2, storedPictures().size());
		assertEquals("http://pic.service.example/advert/banner1.jpg", storedPictures().get(0));
		Bitmap picture = ((BitmapDrawable) ((ImageView) banner.pager.getChildAt(0)).getDrawable()).getBitmap();
		// The loaded bitmap keeps the 160 by 120 size of the served picture.
		assertEquals(160, picture.getWidth());
		assertEquals(120, picture.getHeight());
		assertEquals(View.VISIBLE, banner.pager.getVisibility());
		// Once pages are showing, the pager is visible and the default image is hidden.
		assertEquals(View.GONE, banner.defaultImage.getVisibility());
	}

	@Test
	public void bannerKeepsTurningAndOpensTheAdvertOnShowAfterARefresh() throws Exception {
		for (int id = 31; id <= 32; id++) {
			// Copies advert 2 into a new map so the original stays unchanged, then gives each copy
			// its own id, order and link; with adverts 31 and 32 the banner has four pages.
			Map<String, Object> advert = new HashMap<String, Object>(Server.find("adverts", "advertisingId", Integer.valueOf(2)));
			advert.put("advertisingId", Integer.valueOf(id));
			advert.put("orderNo", Integer.valueOf(id));
			advert.put("href", "http://www.app.example/advert/" + id + ".html");
			Server.insert("adverts", advert);
		}
		signIn(4);
		// Moves the pager away from the first page before the refresh, so the check below shows
		// that the refresh restarts it at page 0.
		banner.pager.setCurrentItem(2);
		// on the server advert 32 goes and advert 2 gets a newer version
		Server.delete("adverts", "advertisingId", Integer.valueOf(32));
		Server.find("adverts", "advertisingId", Integer.valueOf(2)).put("version", Integer.valueOf(2));
		Server.find("adverts", "advertisingId", Integer.valueOf(2)).put("href", "http://www.app.example/advert/2-new.html");

		// back on the main screen, the home tab syncs again
		main.pause().resume();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Advert 32 was deleted on the server, so the sync is done once three pictures
				// remain stored.
				return storedPictures().size() == 3;
			}
		});
		waitForPages(3);
		assertEquals(0, banner.pager.getCurrentItem());
		// Advancing the main looper by 5 seconds must turn the banner exactly one page, from 0 to
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(1, banner.pager.getCurrentItem());

		// Drains intents started earlier, so the next one read is the one started by this click.
		while (shadowOf(main.get()).getNextStartedActivity() != null) {
		}
		banner.pager.getChildAt(1).performClick();
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(2, opened.getIntExtra("advertId", 0));
		// The page on show opens advert 2 with the href from its newer server version, so the
		// refresh must have replaced the stored link.
		assertEquals("http://www.app.example/advert/2-new.html", opened.getStringExtra("url"));
	}
}
