/*
 * Tests the settings screen and what it opens: changing the password, the about page and its
 * disclaimer link, offering and downloading a newer app version, and logging out. setUp logs in as
 * 13800138000 and keeps the returned login screen. Its next started activity is the main screen,
 * which the update test opens to trigger the version check. confirmDialog presses btn_confirm on
 * the latest dialog only, so it must follow the click that opened that dialog.
 */
package cn.raltero.courtyard.module.my.setting;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.common.ui.WebHtmlActivity;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.my.owner.ui.UpdatePasswordActivity;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 设置：修改密码、关于我们与免责声明、版本更新、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private Application app;
	/**
	 * The login screen from setUp is kept so a test can open the main screen it started.
	 */
	private Activity login;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		login = LoginActivityTest.login("13800138000", "123456");
		app = RuntimeEnvironment.getApplication();
	}

	/** The settings screen as the my tab opens it. */
	private Activity openSettings() throws Exception {
		return Screens.open(new Intent(app, SettingActivity.class));
	}

	private static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.update_psw).performClick();
		final Activity change = Screens.open(shadowOf(settings).getNextStartedActivity());
		assertTrue(change instanceof UpdatePasswordActivity);

		((EditText) change.findViewById(R.id.oldPassword)).setText("000000");
		((EditText) change.findViewById(R.id.newPasswordEt)).setText("654321");
		((EditText) change.findViewById(R.id.newPasswordAgain)).setText("654321");
		// A wrong old password is refused straight away: the toast is read without waiting, and
		// the screen stays open.
		change.findViewById(R.id.resetBtn).performClick();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		((EditText) change.findViewById(R.id.oldPassword)).setText("123456");
		change.findViewById(R.id.resetBtn).performClick();
		// The accepted change finishes the screen only after the server answers, so the password
		// row is checked after that.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals(change.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("654321", Server.find("users", "tel", "13800138000").get("password"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheDisclaimer() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.about_us).performClick();
		Activity about = Screens.open(shadowOf(settings).getNextStartedActivity());
		assertTrue(about instanceof AboutUsActivity);
		// The about text begins with the app name and version 1.0.
		assertTrue(text(about, R.id.about_us), text(about, R.id.about_us).startsWith("大院 1.0"));

		about.findViewById(R.id.regulations).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		// The disclaimer opens WebHtmlActivity, with the page address and title passed as the url
		// and title extras.
		assertEquals(WebHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.community-app.example/protocol/disclaimer.html", page.getStringExtra("url"));
		assertEquals("免责声明", page.getStringExtra("title"));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		Activity settings = openSettings();
		// Before any newer version is known, the tip reads version_lastest.
		assertEquals(settings.getString(R.string.version_lastest), text(settings, R.id.version_tips));

		// a newer version on the server: the main screen the login opens checks it and keeps it
		byte[] apk = "PK new version".getBytes("UTF-8");
		// The apk bytes are stored at the path the downloadUrl below ends with, so the download
		// can return them.
		Server.insert("files", Server.map("id", 900, "path", "/app/uhome_2.apk", "type", "application/vnd.android.package-archive", "bytes", apk));
		Server.insert("appVersions", Server.map("versionId", 2, "versionName", "大院 2.0", "versionMsg", "1. 新增子账号管理",
				"downloadUrl", "http://pic.service.example/app/uhome_2.apk", "mustUpdate", 0));
		// Opening the main screen the login started runs the version check. The wait ends once
		// CommonPrefs holds version code 2, so a settings screen opened afterwards sees the newer
		// version.
		Screens.open(shadowOf(login).getNextStartedActivity());
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CommonPrefs.getInstance().getVersionInfo().code == 2;
			}
		});
		settings = openSettings();
		assertEquals(settings.getString(R.string.owner_version_new), text(settings, R.id.version_tips));
		settings.findViewById(R.id.version_tv).performClick();
		// Tapping version_tv shows the release notes from versionMsg in a dialog; confirming it
		// starts the download.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("1. 新增子账号管理", ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
		confirmDialog();

		final Activity offering = settings;
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the install intent queued, so
				// getNextStartedActivity can take it below.
				Intent next = shadowOf(offering).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			}
		});
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file, read from the intent's data path, must match the inserted apk bytes
		// exactly.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void logoutClearsTheSavedLoginAndOpensTheLoginScreen() throws Exception {
		// The login saved its info with the checked flag; logging out must clear it.
		assertTrue(CommonPrefs.getInstance().getLoginInfo().isChecked());
		// a settings screen opened and closed before
		ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
		// This screen goes through its full lifecycle to destroy before the one that logs out is
		// opened.
		closed.pause().stop().destroy();
		final Activity settings = openSettings();
		settings.findViewById(R.id.quit).performClick();
		confirmDialog();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.LOGIN", login.getAction());
		assertEquals(2020, login.getIntExtra("extra_from", 0));
		assertFalse(CommonPrefs.getInstance().getLoginInfo().isChecked());
		// A user type of -1 and a null userId show the local user was cleared, and the server's
		// session row for user 1 is removed too.
		assertEquals(-1, CommonPrefs.getInstance().getUserType());
		assertNull(UserPrefs.getInstance().getUserId());
		assertNull(Server.find("sessions", "userId", 1));
		// only the open screen went to the login screen
		for (Intent next = shadowOf(settings).getNextStartedActivity(); next != null; next = shadowOf(settings).getNextStartedActivity()) {
			// The remaining started activities of the open screen are drained, and none may be a
			// second LOGIN, so the logout opened the login screen exactly once.
			assertFalse("cn.raltero.courtyard.action.LOGIN".equals(next.getAction()));
		}
	}
}
