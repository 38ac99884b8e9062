/*
 * Tests the my tab of the main screen after sign-in: what it shows for the user, the tab dot and
 * chat badge that pushed messages raise, the screen each row opens, the avatar change from album
 * through crop to upload, and how my orders treats a restricted user and a visitor. signIn must
 * run before openTab, and openTab before text or tap, because those use the fields main, tabs and
 * tab that the earlier steps set. Pushes are delivered through PushManager.pushMessage, and
 * TestServer.idleUntil idles the looper until the screen reacts.
 */
package cn.raltero.courtyard.module.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.MainFragmentActivityTest;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.im.ui.SessionActivity;
import cn.raltero.courtyard.module.my.orders.ui.MyOrdersActivity;
import cn.raltero.courtyard.module.my.owner.ui.OwnerActivity;
import cn.raltero.courtyard.module.my.setting.SettingActivity;
import cn.raltero.courtyard.module.my.share.ShareUsActivity;
import cn.raltero.courtyard.module.my.suggest.SuggestHistoryListActivity;
import standin.Server;

/** 我的tab：昵称、描述、头像，各行入口，对话角标，换头像；游客和受限用户的我的订单 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	/**
	 * signIn sets main and tabs, and openTab sets tab; JUnit creates a new instance for each test,
	 * so nothing carries over between tests.
	 */
	private FragmentActivity main;
	private FragmentTabHost tabs;
	private View tab;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
	}

	private void signIn() throws Exception {
		// Reuses the main screen test's sign-in, which leaves the main screen open.
		main = MainFragmentActivityTest.signIn();
		tabs = (FragmentTabHost) main.findViewById(R.id.fragmentTabHost);
	}

	private void openTab() {
		// The my tab is at index 2; the looper is idled so the fragment transaction runs before
		// the fragment is looked up by its tag.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// tab is read again on each call because FragmentTabHost detaches a fragment when another
		// tab is shown, which recreates its view.
		tab = main.getSupportFragmentManager().findFragmentByTag("my").getView();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) {
		tab.findViewById(id).performClick();
		// Returns null when the tap started no screen, which the my orders checks rely on.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tabShowsTheUserAndANeighboursChatSetsTheTabsDotAndTheBadge() throws Exception {
		signIn();
		// the contacts the main screen loaded know the neighbour
		MainFragmentActivityTest.idleUntilQuiet();
		// The payload carries the chat message in custom_content, sent by user 2 to user 1.
		PushManager.pushMessage(main, "{\"title\":\"李四\",\"description\":\"在吗\",\"custom_content\":{\"type\":101800,\"userId\":\"1\","
				+ "\"sendUserId\":\"2\",\"serviceId\":\"\",\"contentType\":1,\"content\":\"在吗\",\"createTime\":\"2015-06-02 09:00:00\"}}");
		// The dot sits on the my tab's indicator at index 2 and turns visible while another tab is
		// open.
		final ImageView dot = (ImageView) tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.dotImage);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dot.getVisibility() == View.VISIBLE;
			}
		});

		openTab();
		// Opening the tab hides the dot, and the badge shows 1 for the single chat message.
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals("业主张三", text(R.id.nickNameTv));
		assertEquals("热爱生活", text(R.id.descTv));
		assertEquals("1", text(R.id.my_contact_num));
		final ImageView avatar = (ImageView) tab.findViewById(R.id.headImg);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar loads in the background; a BitmapDrawable means a decoded picture has
				// been set.
				return avatar.getDrawable() instanceof BitmapDrawable;
			}
		});

		// on the home tab, the neighbour writes about an exchange item: the same dot and one more in the badge
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		// Idling lets the switch to the home tab finish before the next push arrives.
		shadowOf(Looper.getMainLooper()).idle();
		PushManager.pushMessage(main, "{\"title\":\"李四\",\"description\":\"自行车还在吗\",\"custom_content\":{\"type\":100310,\"userId\":\"1\","
				+ "\"sendUserId\":\"2\",\"serviceId\":\"7\",\"contentType\":1,\"content\":\"自行车还在吗\",\"createTime\":\"2015-06-02 09:05:00\"}}");
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dot.getVisibility() == View.VISIBLE;
			}
		});
		openTab();
		// Both messages count toward the same badge, so it reads 2.
		assertEquals("2", text(R.id.my_contact_num));
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		signIn();
		// A nonzero count is stored first so the test can see the contact row reset it to 0.
		StatisticsPrefs.getInstance(main).setContactStatisticsCount(3);
		openTab();

		assertEquals(OwnerActivity.class.getName(), tap(R.id.my_account).getComponent().getClassName());
		assertEquals(MyOrdersActivity.class.getName(), tap(R.id.my_order).getComponent().getClassName());
		assertEquals(SessionActivity.class.getName(), tap(R.id.my_contact).getComponent().getClassName());
		// Opening the contacts screen clears the stored count.
		assertEquals(0, StatisticsPrefs.getInstance(main).getContactStatisticsCount());
		assertEquals(SuggestHistoryListActivity.class.getName(), tap(R.id.my_reply).getComponent().getClassName());
		assertEquals(ShareUsActivity.class.getName(), tap(R.id.my_share).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), tap(R.id.my_setting).getComponent().getClassName());
	}

	@Test
	public void aCroppedAlbumPictureIsUploadedAndBecomesTheAvatar() throws Exception {
		// The avatar flow runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn();
		openTab();

		tab.findViewById(R.id.headImg).performClick();
		// Tapping the head image shows a popup whose album button starts the picture screen for a
		// result.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_album).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("cn.raltero.courtyard.action.SETTING_IMG", pick.intent.getAction());
		assertEquals(1001, pick.intent.getIntExtra("cn.raltero.courtyard.extra.MODE", 0));
		// the picture screen hands back the chosen picture's path
		File picture = new File(main.getCacheDir(), "album.png");
		// A real PNG file is written so the returned path points at a readable picture.
		FileOutputStream out = new FileOutputStream(picture);
		out.write(Server.png(40, 40, 0x3366cc));
		out.close();
		// receiveResult delivers the path to main's onActivityResult under the request code of the
		// start just taken, and main then starts the crop.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("cn.raltero.courtyard.extra.IMAGE_PATH", picture.getPath()));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop asks for a 120 pixel wide output, which matches the bitmap handed back below.
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));

		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		final int toasts = ShadowToast.shownToastCount();
		// The crop returns the bitmap in the data extra; main uploads it and shows a toast with
		// the outcome.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
		String path = (String) Server.find("users", "userId", 1).get("ico");
		// The server stores the upload under /upload/, and the prefs keep the full avatar URL, the
		// picture host followed by that path.
		assertTrue(path, path.startsWith("/upload/"));
		assertEquals("http://pic.app.example" + path, CommonPrefs.getInstance().getLastAvatarUrl());
	}

	@Test
	public void myOrdersStopAVisitorWithTheTipAndOfferARestrictedUserLoginOrRegistration() throws Exception {
		// The account's stored type is changed to 5 before sign-in, so the login gives the tab a
		// type 5 user.
		Server.find("users", "userId", Integer.valueOf(1)).put("type", Integer.valueOf(5));
		signIn();
		openTab();

		// For this user my orders starts no screen and shows a dialog instead.
		assertNull(tap(R.id.my_order));
		assertEquals(main.getString(R.string.user_type_tips),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content)).getText().toString());
		// The dialog's cancel button leads to registration.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_cancel).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.my_order).performClick();
		// A second press shows the dialog again, and its confirm button leads to login.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confirm).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.LOGIN", login.getAction());
		assertEquals(2019, login.getIntExtra("extra_from", 0));
		// Going to login also finishes the main screen.
		assertTrue(main.isFinishing());

		// as a log-off leaves it: a visitor
		CommonPrefs.getInstance().setUserType(-1);
		assertNull(tap(R.id.my_order));
		// A visitor gets only a toast: no dialog and no screen.
		assertEquals(main.getString(R.string.visitor_tips), ShadowToast.getTextOfLatestToast());
	}
}
