package cn.raltero.courtyard.module.advert.view;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import java.util.List;
import java.util.concurrent.Callable;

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

	/** Syncs and waits until every banner page shows a picture loaded from the picture host. */
	private void syncAndShow(final int pages) throws Exception {
		screen.sync();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (screen.shown == null || screen.advertLayout.pager.getAdapter() == null
						|| screen.advertLayout.pager.getAdapter().getCount() != pages
						|| screen.advertLayout.pager.getChildCount() != pages) {
					return false;
				}
				for (int i = 0; i < pages; i++) {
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
	public void advertRemovedOnTheServerIsDeletedAtTheNextSync() throws Exception {
		syncAndShow(2);
		Server.delete("adverts", "advertisingId", Integer.valueOf(2));

		syncAndShow(1);

		assertEquals(1, storedPictures().size());
		assertEquals("http://pic.service.example/advert/banner1.jpg", storedPictures().get(0));
		assertEquals(View.GONE, ((View) screen.advertLayout.indicator).getVisibility());
	}
}
