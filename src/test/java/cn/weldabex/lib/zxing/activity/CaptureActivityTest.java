package cn.weldabex.lib.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.TestScreen;
import cn.raltero.courtyard.common.ui.AdvertWebActivity;
import cn.raltero.courtyard.common.ui.ScanResultActivity;
import cn.raltero.courtyard.util.AdvertActionHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 扫一扫 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * Starts the scan screen for a result as the home tab's scan button does, hands it the decoded code and returns the
	 * Intent it sends back.
	 */
	private static Intent scan(Activity host, String text) {
		host.startActivityForResult(new Intent(host, CaptureActivity.class), 0);
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();

		capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));

		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	@Test
	public void advertCodeOpensTheAdvertAction() {
		Activity host = Robolectric.buildActivity(TestScreen.class).setup().get();
		ScanResult result = (ScanResult) scan(host, "{\"code\":\"2\",\"content\":\"http://www.app.example/activity/7.html\"}").getExtras().get("result");
		assertEquals("2", result.code);

		// the home tab hands an advert code to the advert action
		AdvertActionHandler.handleAction(host, 0, result.code, result.content, "");
		Intent advert = shadowOf(host).getNextStartedActivity();
		assertEquals(AdvertWebActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://www.app.example/activity/7.html", advert.getStringExtra("url"));
		assertEquals(0, advert.getIntExtra("advertId", -1));
	}

	@Test
	public void plainTextOpensTheScanResultScreen() {
		Activity host = Robolectric.buildActivity(TestScreen.class).setup().get();
		Intent data = scan(host, "阳光花园1栋101");
		assertEquals("-10000", ((ScanResult) data.getExtras().get("result")).code);

		// the home tab hands any other code, with all the returned extras, to the scan-result screen
		Intent intent = new Intent(host, ScanResultActivity.class);
		intent.putExtras(data.getExtras());
		Activity screen = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
		assertEquals("阳光花园1栋101", ((TextView) screen.findViewById(R.id.result)).getText().toString());
	}
}
