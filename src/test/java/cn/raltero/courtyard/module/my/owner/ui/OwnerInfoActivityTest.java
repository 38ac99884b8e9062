/*
 * Tests the owner centre and the owner info screen: showing the profile, editing the nickname and
 * introduction, replacing the avatar with a cropped camera photo, and changing the community.
 * openOwnerInfo logs in and reloads the houses, then changes the server's desc after the login.
 * Waiting for that text in descTv therefore shows the info screen fetched the profile again rather
 * than reusing what the login stored. edit_btn switches between edit mode and save, and save waits
 * for the toast the save request produces. Each test resets the Server tables and prefs and marks
 * external storage as mounted for the camera flow.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import static cn.raltero.courtyard.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.model.NamedType;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.ui.LoginActivityTest;
import standin.Server;

/** 业主中心与业主信息：查看、修改昵称和简介、换头像、更换小区 */
@RunWith(RobolectricTestRunner.class)
public class OwnerInfoActivityTest {
	/**
	 * Opaque ARGB colour used as the crop result's fill; its low three bytes equal the 0x3366cc
	 * that the camera photo is written with.
	 */
	private static final int BLUE = 0xff3366cc;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in, opens the owner centre as the my tab does and from it owner info, once the server's profile shows. */
	static Activity openOwnerInfo(String tel) throws Exception {
		LoginActivityTest.login(tel, "123456");
		ChildAccountActivityTest.loadHouses();
		// the server's profile differs from what the login kept
		Server.find("users", "tel", tel).put("desc", "喜欢下棋");
		Activity centre = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OwnerActivity.class));
		// The owner centre shows the logged-in phone before anything is clicked.
		assertEquals(tel, text(centre, R.id.phoneNumTv));
		centre.findViewById(R.id.ownerInfo).performClick();
		final Activity info = Screens.open(shadowOf(centre).getNextStartedActivity());
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "喜欢下棋".equals(text(info, R.id.descTv));
			}
		});
		return info;
	}

	static void save(Activity info) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		info.findViewById(R.id.edit_btn).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}

	@Test
	public void editedNicknameAndIntroAreSaved() throws Exception {
		// A second user already holds the nickname 李四, so renaming the owner to it must be
		// refused.
		Server.insert("users", Server.map("userId", 8, "tel", "13700137008", "password", "123456", "nickname", "李四", "type", 2, "jobCommunity", 1));
		Activity info = openOwnerInfo("13800138000");
		assertEquals("业主张三", text(info, R.id.nickNameTv));
		assertEquals("阳光花园1栋1单元101", text(info, R.id.communityTv));
		assertEquals("业主", text(info, R.id.userTypeTv));

		// The first press enters edit mode, turns the button into save and exposes the editable
		// fields nickNameTv2 and ownerIntroduceEt.
		info.findViewById(R.id.edit_btn).performClick();
		assertEquals(info.getString(R.string.save), text(info, R.id.edit_btn));
		((EditText) info.findViewById(R.id.nickNameTv2)).setText("李四");
		save(info);
		assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the server's nickname unchanged, and the next step presses edit_btn
		// again before editing.
		assertEquals("业主张三", Server.find("users", "userId", 1).get("nickname"));

		info.findViewById(R.id.edit_btn).performClick();
		((EditText) info.findViewById(R.id.nickNameTv2)).setText("张三丰");
		((EditText) info.findViewById(R.id.ownerIntroduceEt)).setText("周末一起打球");
		save(info);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三丰", text(info, R.id.nickNameTv));
		assertEquals("周末一起打球", text(info, R.id.descTv));
		Map<String, Object> user = Server.find("users", "userId", 1);
		assertEquals("张三丰", user.get("nickname"));
		assertEquals("周末一起打球", user.get("desc"));
		// Accepted values are also copied into UserPrefs, not only shown and stored on the server.
		assertEquals("张三丰", UserPrefs.getInstance().getNickname());
		assertEquals("周末一起打球", UserPrefs.getInstance().getUserDesc());
	}

	@Test
	public void aCameraPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
		ImageView head = (ImageView) openOwnerInfo("13800138000").findViewById(R.id.headImg);
		OwnerInfoActivity info = (OwnerInfoActivity) head.getContext();
		// change_headImg shows picPopup. Its take-photo button starts the SETTING_IMG screen for a
		// result, with MODE 1002.
		info.findViewById(R.id.change_headImg).performClick();
		assertTrue(info.picPopup.isShowing());
		info.picPopup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult settingImg = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("cn.raltero.courtyard.action.SETTING_IMG", settingImg.intent.getAction());
		assertEquals(1002, settingImg.intent.getIntExtra("cn.raltero.courtyard.extra.MODE", 0));

		// The chooser is opened from a copy of the intent. It asks for ACTION_IMAGE_CAPTURE with
		// an EXTRA_OUTPUT file Uri.
		Activity chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 40×40 PNG of colour 0x3366cc to the path the camera would fill, so the file
		// exists when the crop starts.
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write(Server.png(40, 40, 0x3366cc));
		out.close();
		// Results go back in two hops: camera to chooser, then the chooser's result to the info
		// screen, which then starts the CROP action on the same output Uri.
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(info).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(output, crop.intent.getData());

		// The crop returns a 120×120 bitmap in the data extra. Its centre pixel (60, 60) is
		// checked on the head image straight away, before the upload has answered.
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(BLUE);
		int toasts = ShadowToast.shownToastCount();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(BLUE, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(60, 60));
		final int before = toasts;
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server keeps the avatar as a path under /upload/, and the uploaded bytes sit in the
		// files table under that path.
		String path = (String) Server.find("users", "userId", 1).get("ico");
		assertTrue(path, path.startsWith("/upload/"));
		byte[] stored = (byte[]) Server.find("files", "path", path).get("bytes");
		// Decodes the uploaded bytes and compares each of the low three bytes (blue at shift 0,
		// green at 8, red at 16) with BLUE, allowing a difference below 8 so small colour shifts
		// from re-encoding still pass. For example, blue 0xcc = 204 accepts 197 to 211.
		int pixel = BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(60, 60);
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xff) - (BLUE >> shift & 0xff)) < 8);
		}
		// The avatar URL is the image host followed by the stored path, kept both in CommonPrefs
		// and on LoginProcessor's user.
		assertEquals("http://pic.images.example" + path, CommonPrefs.getInstance().getLastAvatarUrl());
		assertEquals("http://pic.images.example" + path, LoginProcessor.getInstance().getUser().getAvatarUrl());
	}

	@Test
	public void changingTheCommunityClearsLocalDataAndLogsInAgain() throws Exception {
		// User type 5 with no houseId: the info screen hides houseLayout and shows the community,
		// 阳光花园, as the editable field.
		Server.insert("users", Server.map("userId", 7, "tel", "13700137007", "password", "123456", "nickname", "新用户小周", "type", 5,
				"masterUserId", "", "subUserId", 0, "ico", "", "desc", "", "jobCommunity", 1));
		Activity info = openOwnerInfo("13700137007");
		assertEquals(View.GONE, info.findViewById(R.id.houseLayout).getVisibility());
		assertEquals("阳光花园", text(info, R.id.editCommunity));
		// The agreement is accepted first, so the isAgree false at the end shows the community
		// change cleared it.
		UHomePrefs.getInstance(info).acceptAgreement();

		info.findViewById(R.id.edit_btn).performClick();
		info.findViewById(R.id.editCommunity).performClick();
		IntentForResult search = shadowOf(info).getNextStartedActivityForResult();
		// Request code 9003 is the community search. Its result carries a NamedType whose type is
		// taken as the community id and whose remark as its name, as the id 2L and the name 阳光新城
		// checked below show.
		assertEquals(9003, search.requestCode);
		NamedType community = new NamedType();
		community.setType(2);
		community.setRemark("阳光新城");
		shadowOf(info).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("community", community));
		assertEquals("阳光新城", text(info, R.id.editCommunity));
		// The second press saves. showedToast matches any toast shown with that text, not only the
		// latest one.
		info.findViewById(R.id.edit_btn).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("修改成功");
			}
		});
		assertEquals(2, Server.find("users", "userId", 7).get("jobCommunity"));
		assertFalse(UHomePrefs.getInstance(info).isAgree());
		// getCommunityId returns a long, hence 2L.
		assertEquals(2L, CommonPrefs.getInstance().getCommunityId());
		assertEquals("阳光新城", CommonPrefs.getInstance().getCommunityName());
	}
}
