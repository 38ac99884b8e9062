/*
 * Tests the advert web page screen and its JavaScript bridge registered as "uhome". setUp signs in
 * the seeded owner, mounts external storage and opens the page as a banner tap does, through
 * AdvertActionHandler. js() calls bridge methods from a thread of its own, as a WebView would.
 * choose() and answerPage() walk the photo flow: the page's popup, the SETTING_IMG screen it
 * starts for result, the system pick or capture that screen starts, and the crop the page starts
 * next. Results are replayed with receiveResult, and the page answers by loading javascript: URLs,
 * read back through lastScript().
 */
package cn.raltero.courtyard.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.util.AdvertActionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertWebActivityTest {
	/**
	 * The URL the banner opens; after a cancelled pick it must still be the last URL the WebView
	 * loaded.
	 */
	private static final String PAGE = "http://www.app.example/advert/1.html";
	/**
	 * Opaque ARGB colour filling the cropped bitmap; assertShowsBlue compares only its three
	 * colour channels.
	 */
	private static final int BLUE = 0xff3366cc;

	private Application app;
	private ActivityController<AdvertWebActivity> controller;
	private AdvertWebActivity page;
	/** The SETTING_IMG request of the page and the screen that answers it. */
	private IntentForResult settingImg;
	private Activity chooser;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		// The nickname set here is what the bridge's getName must return.
		TestServer.signIn();
		UserPrefs.getInstance().setNickname("业主张三");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// a tap on the first banner opens its page
		AdvertActionHandler.handleAction(app, 1, "1", PAGE, "社区广告1-1");
		Intent open = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		controller = Robolectric.buildActivity(AdvertWebActivity.class, open).setup();
		page = controller.get();
	}

	/** The page's script calls the bridge method, as the WebView does, on a thread of its own. */
	private Object js(final String name, final Object... args) throws Exception {
		// Invokes the first public method with this name that carries JavascriptInterface. The
		// call runs on a new thread; get() blocks until it returns and wraps any failure in
		// ExecutionException.
		final Object bridge = shadowOf(page.webView).getJavascriptInterface("uhome");
		FutureTask<Object> call = new FutureTask<Object>(new Callable<Object>() {
			public Object call() throws Exception {
				for (Method method : bridge.getClass().getMethods()) {
					if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
						return method.invoke(bridge, args);
					}
				}
				throw new AssertionError("the page's bridge has no " + name);
			}
		});
		new Thread(call, "JavaBridge").start();
		return call.get();
	}

	/** The page's photo call shows the popup; the chosen button opens the SETTING_IMG screen. */
	private IntentForResult choose(int button, String action) throws Exception {
		js("takePhoto", 3);
		// The popup is only showing after the main looper runs what the bridge call posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.picPopup.isShowing());
		// The button click must dismiss the popup and start SETTING_IMG for result. That screen is
		// opened from a copy of its Intent and must itself start the given system action.
		page.picPopup.getContentView().findViewById(button).performClick();
		assertFalse(page.picPopup.isShowing());
		settingImg = shadowOf(page).getNextStartedActivityForResult();
		chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult system = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(action, system.intent.getAction());
		return system;
	}

	/** The SETTING_IMG screen's answer goes back to the page; the crop it starts, if any. */
	private IntentForResult answerPage() {
		// The SETTING_IMG screen must have finished; its result code and data are replayed to the
		// page under the original request. Null means the page started nothing more.
		assertTrue(chooser.isFinishing());
		shadowOf(page).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return shadowOf(page).getNextStartedActivityForResult();
	}

	private static Bitmap solid(int size, int colour) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/**
	 * Decodes the JPEG, expects a width of 176 and checks the centre pixel (88, 88). Shifts 0, 8
	 * and 16 give blue, green and red, each allowed within 7 of BLUE for JPEG loss; for example,
	 * blue 0xcc = 204 passes from 197 to 211.
	 */
	private static void assertShowsBlue(byte[] jpeg) {
		Bitmap shown = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(176, shown.getWidth());
		int pixel = shown.getPixel(88, 88);
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xff) - (BLUE >> shift & 0xff)) < 8);
		}
	}

	private String lastScript() {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	@Test
	public void albumPhotoIsCroppedHandedToThePageAndUploaded() throws Exception {
		// Album path: request code and mode extra are both 1001; a 40×40 PNG is served for the
		// content URI, which the chooser receives as a picked result.
		IntentForResult pick = choose(R.id.btn_album, Intent.ACTION_PICK);
		assertEquals(1001, settingImg.requestCode);
		assertEquals(1001, settingImg.intent.getIntExtra("cn.raltero.courtyard.extra.MODE", 0));
		byte[] picture = Server.png(40, 40, 0x3366cc);
		Uri inAlbum = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(inAlbum, new ByteArrayInputStream(picture));
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inAlbum));

		IntentForResult crop = answerPage();

		// The page copies the picked bytes to a file and crops that, byte-for-byte equal to the
		// PNG. A 176-pixel blue crop result must come back as afterTakePhoto with Base64 JPEG; the
		// substring drops the prefix and the trailing "')".
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertArrayEquals(picture, Files.readAllBytes(new File(crop.intent.getData().getPath()).toPath()));
		shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", solid(176, BLUE)));
		String script = lastScript();
		assertTrue(script, script.startsWith("javascript:afterTakePhoto('"));
		assertShowsBlue(Base64.decode(script.substring("javascript:afterTakePhoto('".length(), script.length() - 2), Base64.DEFAULT));

		js("uploadPhoto", 3);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lastScript().startsWith("javascript:afterUploadPhoto('");
			}
		});
		String path = lastScript().substring("javascript:afterUploadPhoto('".length(), lastScript().length() - 2);
		Map<String, Object> stored = Server.find("files", "path", path);
		assertShowsBlue((byte[]) stored.get("bytes"));
	}

	@Test
	public void cameraPhotoGoesToTheCrop() throws Exception {
		// Camera path uses request 1002. The test writes a PNG to the capture's EXTRA_OUTPUT path,
		// as a camera would, and answers RESULT_OK with no data; the crop must then run on that
		// same URI.
		IntentForResult capture = choose(R.id.btn_take_photo, MediaStore.ACTION_IMAGE_CAPTURE);
		assertEquals(1002, settingImg.requestCode);
		Uri output = (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write(Server.png(40, 40, 0x3366cc));
		out.close();
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);

		IntentForResult crop = answerPage();

		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(output, crop.intent.getData());
	}

	@Test
	public void cancelledPickChangesNothing() throws Exception {
		// A cancelled pick makes the chooser finish cancelled; the page then starts no crop and
		// loads no script.
		IntentForResult pick = choose(R.id.btn_album, Intent.ACTION_PICK);
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

		assertNull(answerPage());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
		assertEquals(PAGE, lastScript());
	}

	@Test
	public void closingThePageReportsItsCallsOfTheUsersValues() throws Exception {
		assertEquals("业主张三", js("getName"));
		assertEquals("业主张三", js("getName"));
		assertEquals("1", js("getCommunityId"));

		controller.pause().stop().destroy();

		final Map<String, Object> advert = Server.find("adverts", "advertisingId", 1);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return advert.get("apiNames") != null;
			}
		});
		assertEquals("getName:2,getNumber:0,getCommunityId:1", advert.get("apiNames"));
		assertEquals(1, advert.get("clicks"));
	}
}
