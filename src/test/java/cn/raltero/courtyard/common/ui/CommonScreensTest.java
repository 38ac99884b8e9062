/*
 * Robolectric tests that open the app's shared screens with the intents their callers build, then
 * check titles, row texts, started activities, finishing and the pixels drawn. Before each test,
 * setUp starts the TestServer and makes URL.getContent return a stream. The picture checks work in
 * three steps: centre draws a view into a bitmap and reads its middle pixel, served fetches the
 * host's picture for a URL and reads its first pixel, and waitUntilShown keeps comparing the two
 * until they agree. Native graphics mode is the default so those drawings produce real pixels, and
 * one test switches to legacy mode.
 */
package cn.raltero.courtyard.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.model.MapList;
import cn.weldabex.lib.zxing.activity.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonScreensTest {
	private Application app;

	@Before
	public void setUp() {
		// Started before anything else in each test, so screens that load pictures or pages during
		// setup find the host serving.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Runs in every setUp, but only the first call in a JVM installs the factory; later calls
		// throw an Error, and streamPictureContent swallows it.
		streamPictureContent();
	}

	/**
	 * Android answers URL.getContent() for a picture with its stream, which the web image screen reads; the JDK would
	 * hand it to AWT instead. This JVM answers as Android does (the factory can be set once per JVM).
	 */
	private static void streamPictureContent() {
		try {
			// URLConnection.setContentHandlerFactory throws an Error when a factory is already
			// set, which the empty catch below absorbs.
			URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
				public ContentHandler createContentHandler(String mimetype) {
					return new ContentHandler() {
						public Object getContent(URLConnection connection) throws IOException {
							// Every MIME type gets the same handler, so getContent always yields
							// the connection's raw input stream rather than a decoded object.
							return connection.getInputStream();
						}
					};
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** The colour a laid-out view shows at its centre (0 while it shows nothing). */
	private static int centre(View view) {
		// A view that has not been laid out has width 0, and Bitmap.createBitmap rejects a zero
		// size, so 0 is returned instead; the height is not checked.
		if (view.getWidth() == 0) {
			return 0;
		}
		Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		// Integer halves pick the middle pixel, for example (80, 60) for a 160 by 120 view.
		return out.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** The colour of the picture the host serves at this URL. */
	private static int served(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Copies the response one byte at a time until read returns -1 at end of stream.
		for (int b; (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		in.close();
		// Decodes the collected bytes and takes the top-left pixel as the colour expected at a
		// view's centre.
		return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()).getPixel(0, 0);
	}

	private static void waitUntilShown(final View view, final int colour) throws Exception {
		// The callable redraws the view on every call, so it sees a picture that arrives after the
		// screen was set up.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return centre(view) == colour;
			}
		});
	}

	@Test
	public void webPageShowsTitleAndLoadsTheUrl() throws Exception {
		// the register screen's protocol link opens it
		Activity register = Screens.open(new Intent("cn.raltero.courtyard.action.REGISTER"));
		// The click records the started intent on the register activity's shadow, and the test
		// reuses that exact intent so the title and URL extras come from the register screen
		// itself.
		register.findViewById(R.id.protocol).performClick();
		Intent intent = shadowOf(register).getNextStartedActivity();

		// setup() drives the activity through create, start and resume, so the title and the
		// WebView's load have already happened.
		Activity screen = Robolectric.buildActivity(WebHtmlActivity.class, intent).setup().get();

		assertEquals("用户注册协议", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.app.example/protocol/register.html",
				shadowOf((WebView) screen.findViewById(R.id.html_content)).getLastLoadedUrl());
	}

	@Test
	public void helpDocumentListsQuestionsAndAnswers() {
		// as the child account screen explains the user types
		MapList question = new MapList();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("question", "什么是业主？");
		param.put("answer", "业主是拥有该房屋所有权的人。");
		HashMap<String, String> param2 = new HashMap<String, String>();
		param2.put("question", "什么是住户？");
		param2.put("answer", "住户是除业主之外，经业主授权，可居住在该房屋的业主亲属或租户。");
		question.addItem(param);
		question.addItem(param2);
		Intent intent = new Intent(app, HelpDocumentActivity.class);
		intent.putExtra("QA", question);
		intent.putExtra("title", "类型详情");

		Activity screen = Robolectric.buildActivity(HelpDocumentActivity.class, intent).setup().get();

		assertEquals("类型详情", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Asks the adapter for the second row directly, so the row texts can be read without
		// laying out the ListView.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("什么是住户？", ((TextView) row.findViewById(R.id.question)).getText().toString());
		assertEquals("住户是除业主之外，经业主授权，可居住在该房屋的业主亲属或租户。", ((TextView) row.findViewById(R.id.answer)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native decodeFile needs --add-opens java.base/java.io
	public void imageViewerShowsTheUsersOwnPicture() throws Exception {
		// Writes a 40 by 30 PNG into the cache directory; the viewer receives only its path
		// through the "path" extra.
		File photo = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(Server.png(40, 30, 0x3366cc));
		out.close();
		// as the chat opens a picture the user sent
		Intent intent = new Intent(app, ImageViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", photo.getPath());
		bundle.putBoolean("sendBySelf", true);
		intent.putExtras(bundle);

		Activity screen = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

		View viewer = screen.findViewById(R.id.image_viewer);
		// The bitmap takes the viewer's laid-out size, so the viewer must already have a non-zero
		// width here.
		Bitmap drawn = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
		viewer.draw(new Canvas(drawn));
		// In legacy graphics mode a shadow bitmap's description records what was drawn into it, so
		// finding the file path shows the viewer drew the picture decoded from that file.
		assertTrue(shadowOf(drawn).getDescription().contains(photo.getPath()));
		assertEquals("查看图片", ((TextView) screen.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void imageViewerClosesWhileAReceivedPictureIsStillDownloading() {
		// as the chat opens a picture a neighbour sent
		Intent intent = new Intent(app, ImageViewerActivity.class);
		Bundle bundle = new Bundle();
		// A remote path that is not sent by the user makes the screen finish during setup and show
		// the downloading toast, as the asserts below check.
		bundle.putString("path", "http://pic.community.example/chat/not-yet-loaded.jpg");
		bundle.putBoolean("sendBySelf", false);
		intent.putExtras(bundle);

		Activity screen = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageListViewerShowsTheNavigationPicturesFromTheServer() throws Exception {
		// a tap on a navigation banner opens the viewer
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A banner built on a bare host activity, given two relative navigation paths; its own
		// onClick starts the image list viewer.
		AdvertLayout banner = new AdvertLayout(host);
		banner.setNavigateImages(new ArrayList<String>(Arrays.asList("/nav/map.jpg", "/nav/rules.jpg")));
		banner.onClick(banner);
		// The intent is taken from the application's shadow, not the host's, because that is where
		// the started viewer is recorded.
		Intent intent = shadowOf(app).getNextStartedActivity();

		Activity screen = Robolectric.buildActivity(ImageListViewerActivity.class, intent).setup().get();

		// The page counter reads "current/total", here the first of the two pictures.
		assertEquals("1/2", ((TextView) screen.findViewById(R.id.image_list_viewer_currentPage)).getText().toString());
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.image_list_viewer_pager);
		// The expected colours are fetched from the full URLs that the two relative paths are
		// expected to load from.
		final Set<Integer> served = new HashSet<Integer>(Arrays.asList(served("http://pic.example/nav/map.jpg"), served("http://pic.example/nav/rules.jpg")));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Set<Integer> shown = new HashSet<Integer>();
				// Collects the centre colour of every page the pager currently holds; a set makes
				// the comparison ignore page order.
				for (int i = 0; i < pager.getChildCount(); i++) {
					shown.add(Integer.valueOf(centre(pager.getChildAt(i))));
				}
				return shown.equals(served);
			}
		});
	}

	@Test
	public void webImageShowsThePictureFromTheServer() throws Exception {
		// as a news page opens one of its pictures
		Intent intent = new Intent();
		// The "image" extra carries the picture URL, which the screen also shows as text.
		intent.putExtra("image", "http://pic.service.example/news/7.jpg");
		intent.setClass(app, ShowWebImageActivity.class);

		Activity screen = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();

		assertEquals("http://pic.service.example/news/7.jpg",
				((TextView) screen.findViewById(R.id.show_webimage_imagepath_textview)).getText().toString());
		// Waits until the image view's centre pixel matches the colour the host serves for the
		// same URL.
		waitUntilShown(screen.findViewById(R.id.show_webimage_imageview), served("http://pic.service.example/news/7.jpg"));
	}

	@Test
	public void scannedLinkOpensTheBrowser() {
		// as the home tab passes on a plain code from the scanner
		Intent intent = new Intent(app, ScanResultActivity.class);
		// A ScanResult whose whole text is a URL is expected to be handed to the browser with
		// ACTION_VIEW, and the scan screen closes itself.
		intent.putExtra("result", new ScanResult("http://www.app.example/activity/7.html"));

		Activity screen = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();

		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.app.example/activity/7.html"), view.getData());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scannedTextIsShown() {
		Intent intent = new Intent(app, ScanResultActivity.class);
		// Plain text is shown in the result view under the prompt title, and the screen stays
		// open.
		intent.putExtra("result", new ScanResult("阳光花园1栋101"));

		Activity screen = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();

		assertEquals("阳光花园1栋101", ((TextView) screen.findViewById(R.id.result)).getText().toString());
		assertEquals("提示", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void scannedTextWithALinkInsideIsShown() {
		Intent intent = new Intent(app, ScanResultActivity.class);
		// Text that only contains a URL among other words is shown like plain text rather than
		// opened.
		intent.putExtra("result", new ScanResult("官网 http://www.app.example"));

		Activity screen = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();

		assertEquals("官网 http://www.app.example", ((TextView) screen.findViewById(R.id.result)).getText().toString());
		assertFalse(screen.isFinishing());
	}
}
