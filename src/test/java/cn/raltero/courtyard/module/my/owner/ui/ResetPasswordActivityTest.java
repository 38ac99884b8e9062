/*
 * Tests password reset as reached from the login screen's forgot-password link. requestCode opens
 * the login screen, follows the link, enters TEL and asks for a code. submit fills in a code and
 * the same new password twice, then waits for the toast with the server's answer. Server.smsCode
 * returns the code that was issued, so one test sends it and the other sends a code that differs
 * from it.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 重置密码：取验证码，提交验证码和新密码 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	static final String TEL = "13800138000";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	/** Opens the screen from the login screen's "forgot password" link and asks for a code. */
	static Activity requestCode() throws Exception {
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		// extra_from 2019 is the origin value given to the login screen here; the settings logout
		// test expects 2020 instead.
		intent.putExtra("extra_from", 2019);
		Activity login = Screens.open(intent);
		login.findViewById(R.id.forgot_psw).performClick();
		Activity reset = Screens.open(shadowOf(login).getNextStartedActivity());
		assertTrue(reset instanceof ResetPasswordActivity);

		((EditText) reset.findViewById(R.id.phoneEt)).setText(TEL);
		reset.findViewById(R.id.getConfirmationCode).performClick();
		waitForToast();
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		return reset;
	}

	static void waitForToast() throws Exception {
		// The baseline is taken inside the helper, after the click has been made, so the toast
		// awaited is the next one shown.
		final int toasts = ShadowToast.shownToastCount();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	static void submit(Activity reset, String code, String password) throws Exception {
		((EditText) reset.findViewById(R.id.confirmationCode)).setText(code);
		((EditText) reset.findViewById(R.id.newPasswordEt)).setText(password);
		((EditText) reset.findViewById(R.id.newPasswordAgain)).setText(password);
		// Both password fields get the same value, so only the code decides whether the reset
		// succeeds.
		reset.findViewById(R.id.resetBtn).performClick();
		waitForToast();
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		Activity reset = requestCode();
		String code = Server.smsCode(TEL);
		submit(reset, code, "654321");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		// The old password must now fail. LoginActivityTest.login returns the login screen, whose
		// next started activity shows that the new password reaches MAIN_TAB.
		LoginActivityTest.login(TEL, "123456");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		Activity login = LoginActivityTest.login(TEL, "654321");
		assertEquals("cn.raltero.courtyard.action.MAIN_TAB", shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Activity reset = requestCode();
		// Picks a six-digit code that is sure to differ from the issued one.
		String wrong = "000000".equals(Server.smsCode(TEL)) ? "111111" : "000000";
		submit(reset, wrong, "654321");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		// The stored password is compared through String.valueOf, so the type the row holds does
		// not matter.
		assertEquals("123456", String.valueOf(Server.find("users", "tel", TEL).get("password")));
	}
}
