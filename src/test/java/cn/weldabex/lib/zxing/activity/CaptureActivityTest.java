/*
 * Tests of the scan flow from the home tab. scan signs in through MainFragmentActivityTest,
 * presses the home tab's scan button and builds CaptureActivity from the intent started for a
 * result. It then hands the decoded text straight to handleDecode, without a camera, and passes
 * the capture screen's result back to the main activity. It returns the intent the main activity
 * starts next. JSON with code "2" opens the advert screen with its url, while plain text opens the
 * scan result screen with code "-10000".
 */
package cn.weldabex.lib.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.common.ui.AdvertWebActivity;
import cn.raltero.courtyard.common.ui.ScanResultActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.Server;

/** 扫一扫：首页的扫描按钮，扫到的广告码打开广告，其他内容打开扫描结果 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/**
	 * Presses the home tab's scan button, hands the scan screen the decoded code and gives the home tab what it sends
	 * back; returns the screen the home tab opens.
	 */
	private static Intent scan(String text) throws Exception {
		FragmentActivity main = MainFragmentActivityTest.signIn();
		main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.RButton).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();

		// The zxing Result takes the text, no raw bytes and no result points, tagged as a QR code.
		capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));

		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Passing the started intent lets the shadow match the result to the original request's
		// code.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void advertCodeOpensTheAdvertAction() throws Exception {
		Intent advert = scan("{\"code\":\"2\",\"content\":\"http://www.app.example/activity/7.html\"}");
		assertEquals(AdvertWebActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://www.app.example/activity/7.html", advert.getStringExtra("url"));
		// The default -1 would show a missing extra; the advert id is set and is 0.
		assertEquals(0, advert.getIntExtra("advertId", -1));
	}

	@Test
	public void plainTextOpensTheScanResultScreen() throws Exception {
		Intent opened = scan("阳光花园1栋101");
		assertEquals("-10000", ((ScanResult) opened.getExtras().get("result")).code);
		Activity screen = Screens.open(opened);
		assertTrue(screen instanceof ScanResultActivity);
		assertEquals("阳光花园1栋101", ((TextView) screen.findViewById(R.id.result)).getText().toString());
	}
}
