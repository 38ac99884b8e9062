/*
 * Checks that pressing the share button on the share screen starts an SMS compose intent whose
 * body ends with the app's download link.
 */
package cn.raltero.courtyard.module.my.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;

/** 分享给好友：短信带下载链接 */
@RunWith(RobolectricTestRunner.class)
public class ShareUsActivityTest {

	@Test
	public void shareOpensTheSmsWithTheDownloadLink() throws Exception {
		// Preferences are reset first so stored state from another test cannot change what the
		// screen shows.
		Screens.resetPrefs();
		Activity share = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShareUsActivity.class));
		share.findViewById(R.id.share_btn).performClick();
		// Robolectric records the intent the click tried to start instead of launching it, and
		// returns null if nothing started.
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An empty smsto: address leaves the recipient for the user to choose.
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.community-app.example/app_download.html"));
	}
}
