/*
 * Opens parcel detail screens through their intent actions. It checks a received parcel's pickup
 * data, its QR code and the SMS text shared from it, plus how rows hide when a parcel lacks a
 * cabinet or a company. detail starts the screen and waits for the time field, since the data
 * arrives from the server. The QR screen is built separately from the intent the detail started,
 * and decode reads its bitmap back with ZXing so the test checks the encoded text itself.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import standin.Server;

/** 快递：收件详情、二维码、寄件详情 */
@RunWith(RobolectricTestRunner.class)
public class ExpressDetailTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
	}

	/** Opens a detail screen through the action the lists and the push notice use, and waits for the parcel. */
	private static Activity detail(String action, int expressId) throws Exception {
		Intent intent = new Intent(action);
		// The parcel id travels as an int in extra_data.
		intent.putExtra("extra_data", expressId);
		final Activity activity = Screens.open(intent);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An empty time field means the parcel reply has not arrived yet.
				return text(activity, R.id.time).length() > 0;
			}
		});
		return activity;
	}

	/** Reads the QR screen's image back with ZXing; transparent cells are the white ground. */
	private static String decode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels fills the array row by row with a stride of width, so pixels[y * width + x] is
		// the pixel at x, y.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// Pixels with alpha 0 become opaque white. RGBLuminanceSource ignores alpha, so a
			// fully transparent 0x00000000 pixel would otherwise read as black.
			pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
		}
		// HybridBinarizer turns the luminance into black and white. QRCodeReader throws if it
		// finds no code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
	}

	@Test
	public void receivedDetailShowsThePickupDataItsQrCodeAndSendsItBySms() throws Exception {
		// qrCodeStr is set before the screen opens, so the QR content is known.
		Server.find("expressParcels", "expressSid", 501).put("qrCodeStr", "绿萝苑快递柜C-524-7788");
		Activity activity = detail("cn.raltero.courtyard.action.EXPRESS_RECEIVE_DETAIL", 501);
		assertEquals("顺丰速运", text(activity, R.id.companyName));
		assertEquals("SF1000000501", text(activity, R.id.orderNumber));
		assertEquals("7391", text(activity, R.id.imeiNum));
		assertEquals("A-03", text(activity, R.id.boxNum));
		assertEquals("2015-06-03 10:20", text(activity, R.id.time));

		activity.findViewById(R.id.RButton).performClick();
		Intent qr = shadowOf(activity).getNextStartedActivity();
		assertEquals("绿萝苑快递柜C-524-7788", qr.getStringExtra("content"));
		// The started intent does not run by itself in the test, so the QR screen is built and set
		// up from it here.
		Activity qrScreen = Robolectric.buildActivity(ExpressQRCodeActivity.class, qr).setup().get();
		assertEquals("绿萝苑快递柜C-524-7788", decode((ImageView) qrScreen.findViewById(R.id.qrCode)));

		activity.findViewById(R.id.express_detail_send).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The data is only the smsto scheme, so no recipient number is filled in. The body joins
		// recipient, phone, pickup code, address and cabinet.
		assertEquals("smsto:", sms.getDataString());
		assertEquals("收件人：业主张三,电话：13800138000,提取码：7391,地址：阳光花园1栋1单元101,柜号:A-03", sms.getStringExtra("sms_body"));
	}

	@Test
	public void parcelWithoutCabinetHidesTheCabinetRow() throws Exception {
		Activity activity = detail("cn.raltero.courtyard.action.EXPRESS_RECEIVE_DETAIL", 502);

		// Parcel 502 has no cabinet, so the cabinet row is gone while the pickup code still shows.
		assertEquals(View.GONE, activity.findViewById(R.id.box_layout).getVisibility());
		assertEquals("5820", text(activity, R.id.imeiNum));
	}

	@Test
	public void parcelWithoutQrContentGetsAToastAndNoQrScreen() throws Exception {
		// Without qrCodeStr, the QR screen shows a failure toast and finishes itself right after
		// setup.
		Server.find("expressParcels", "expressSid", 502).remove("qrCodeStr");
		Activity activity = detail("cn.raltero.courtyard.action.EXPRESS_RECEIVE_DETAIL", 502);

		activity.findViewById(R.id.RButton).performClick();
		Activity qrScreen = Robolectric.buildActivity(ExpressQRCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

		assertEquals("二维码生成失败", ShadowToast.getTextOfLatestToast());
		assertTrue(qrScreen.isFinishing());
	}

	@Test
	public void sentDetailShowsSenderReceiverAndCompany() throws Exception {
		Activity activity = detail("cn.raltero.courtyard.action.EXPRESS_SEND_DETAIL", 601);

		assertEquals("申通快递", text(activity, R.id.companyName));
		assertEquals("刘七", text(activity, R.id.receiverName));
		assertEquals("业主张三", text(activity, R.id.senderName));
		assertEquals("已寄出", text(activity, R.id.status));
		assertEquals("2015-06-04 16:30", text(activity, R.id.time));
	}

	@Test
	public void sentParcelWithoutCompanyHidesCompanyAndNumberRows() throws Exception {
		Activity activity = detail("cn.raltero.courtyard.action.EXPRESS_SEND_DETAIL", 602);

		// Parcel 602 has no company, so both the company row and the number row are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.companyName_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.orderNumber_layout).getVisibility());
		assertEquals("陈八", text(activity, R.id.receiverName));
	}
}
