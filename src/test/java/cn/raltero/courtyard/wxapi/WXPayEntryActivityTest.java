/*
 * A test of the WeChat pay result screen: it builds the screen from a result Intent and feeds
 * further results through newIntent. The test checks the text shown for codes -4, -2, 3 and 0 and
 * the stored resultMessageId, then that the right button finishes the screen.
 */
package cn.raltero.courtyard.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.raltero.courtyard.R;

import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** The Intent WeChat answers a pay request with. */
	private static Intent payResult(int errCode) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// An explicit intent built from the app's package name, so it works whatever the
		// application id is.
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(StandInWXAPI.EXTRA_ERR_CODE, errCode);
		return intent;
	}

	private static String shown(Activity screen) {
		return ((TextView) screen.findViewById(R.id.alert_content)).getText().toString();
	}

	@Test
	public void eachPayResultShowsItsText() {
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(-4)).setup();
		WXPayEntryActivity screen = controller.get();
		assertEquals("支付被拒绝", shown(screen));
		assertEquals("提示", ((TextView) screen.findViewById(R.id.alert_title)).getText().toString());

		// the screen is singleTop: later results reach the same screen
		controller.newIntent(payResult(-2));
		assertEquals("支付已取消", shown(screen));
		// Code 3 has no text of its own and falls to the unknown-error message.
		controller.newIntent(payResult(3));
		assertEquals("支付失败，未知错误", shown(screen));
		controller.newIntent(payResult(0));
		assertEquals("支付成功", shown(screen));
		assertEquals(R.string.errcode_success, WXPayEntryActivity.resultMessageId);

		// The right button of the alert layout closes the screen.
		screen.findViewById(R.id.alert_rbtn).performClick();
		assertTrue(screen.isFinishing());
	}
}
