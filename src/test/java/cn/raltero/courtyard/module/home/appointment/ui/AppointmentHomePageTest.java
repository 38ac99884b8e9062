/*
 * Robolectric tests for the appointment module: the service type grid, the creation form the
 * server's type description builds, the history list with pull-down and pull-up, and the order
 * detail with its evaluation. Helpers open the home page and wait until the grid shows an expected
 * list of names. They open a form from a tapped type and wait for its row count, find rows by view
 * class inside the form's container, and drive popups, date dialogs and the camera flow through
 * Robolectric shadows. Results are read back from the server's tables with Server.find. Started
 * activities' results are handed back by hand with receiveResult, which is how the home page is
 * made to switch to its history tab.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.appointment.db.AppointmentDbAdapter;
import cn.raltero.courtyard.module.home.appointment.db.HistoryDb;
import cn.raltero.courtyard.module.home.appointment.db.ServiceDb;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.appointment.view.ChooserFieldLayout;
import cn.raltero.courtyard.module.home.appointment.view.CustomEvaluationView;
import cn.raltero.courtyard.module.home.appointment.view.DateFieldView;
import cn.raltero.courtyard.module.home.appointment.view.DateTimeFieldView;
import cn.raltero.courtyard.module.home.appointment.view.InputItemView;
import cn.raltero.courtyard.module.home.appointment.view.MultiLineInputView;
import cn.raltero.courtyard.module.home.appointment.view.PhotoPickerLayout;
import cn.raltero.courtyard.module.home.appointment.view.PickerItemView;
import cn.raltero.courtyard.module.home.appointment.view.SelectFieldView;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.GridItem;
import cn.raltero.courtyard.module.neighbor.survey.ui.SurveyHomePageActivity;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import standin.Server;

/** 预约服务：服务类型、创建预约、预约历史、订单详情与评价 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentHomePageTest {
	/**
	 * The test Application, read in setUp after the server and preferences are reset; popups and
	 * explicit intents use it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		UHomePrefs.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// the manager and the tables are singletons holding the last test's application
		Class[] types = { AppointmentManager.class, ServiceDb.class, AppointmentDbAdapter.class, HistoryDb.class };
		for (int i = 0; i < types.length; i++) {
			// getDeclaredField throws NoSuchFieldException if a class has no field named instance,
			// so renaming that field makes setUp fail for every test here.
			Field field = types[i].getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Opens the appointments page as the home tab does and waits until the grid shows these service types. */
	private AppointmentHomePage openHome(final String... names) throws Exception {
		final AppointmentHomePage home = (AppointmentHomePage) Screens.open(new Intent(app, AppointmentHomePage.class));
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The whole list is compared, so a missing, extra or reordered type keeps the wait
				// going; a padding cell appears as a null name.
				return names(home).equals(Arrays.asList(names));
			}
		});
		return home;
	}

	private static List<String> names(Activity home) {
		GridView grid = (GridView) home.findViewById(R.id.moduleGrid);
		List<String> names = new ArrayList<String>();
		// The adapter is read again on each pass and may still be null before the first load; the
		// list is then empty instead of the call throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((GridItem) grid.getAdapter().getItem(i)).name);
		}
		return names;
	}

	private static void tapType(AppointmentHomePage home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.moduleGrid);
		// The row is built through getView because the grid has no laid-out children here;
		// position is passed both as position and as id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Taps a service type; the request it starts and the form screen it opens, once the form shows its rows. */
	private static AppointmentCreateActivity openForm(AppointmentHomePage home, int position, int rows, IntentForResult[] request)
			throws Exception {
		tapType(home, position);
		// request is a one-element array used as an out parameter, so a caller can later hand the
		// form's result back to the home page under the same request.
		request[0] = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("cn.raltero.courtyard.action.APPOINTMENT_CREATE", request[0].intent.getAction());
		// A copy of the intent is opened, so the recorded request intent stays unchanged for
		// receiveResult.
		AppointmentCreateActivity form = (AppointmentCreateActivity) Screens.open(new Intent(request[0].intent));
		waitForRows(form, rows);
		return form;
	}

	private static void waitForRows(final Activity screen, final int rows) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The container's child count shows that the form has built its fields from the
				// type's description; these tests expect 11 rows for the first type and 5 for the
				// second.
				return ((ViewGroup) screen.findViewById(R.id.contain)).getChildCount() == rows;
			}
		});
	}

	/** The form's row of this kind (the first such row). */
	private static <T extends View> T row(Activity screen, Class<T> type) {
		ViewGroup contain = (ViewGroup) screen.findViewById(R.id.contain);
		// Only direct children of the container are checked, unlike inside(), which walks the
		// whole subtree.
		for (int i = 0; i < contain.getChildCount(); i++) {
			if (type.isInstance(contain.getChildAt(i))) {
				return type.cast(contain.getChildAt(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on the form");
	}

	private static <T extends View> List<T> inside(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself counts, and the walk is depth-first in child order, so get(0) on the
		// result is the first match in layout order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(inside(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : inside(screen.findViewById(R.id.contain), TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** Touches a field's box, as the user does to open its chooser. */
	private static void touch(View field) {
		// A single ACTION_DOWN with no matching UP is all the tests send before reading the popup
		// or dialog that the field opens.
		inside(field, EditText.class).get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private View popup() {
		// Only the application's latest popup window is reachable, so each chooser must be read
		// right after the touch that opened it.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Touches a choice field and taps a row of the list that pops up. */
	private void choose(View field, int position) {
		touch(field);
		ListView list = (ListView) popup().findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Sets the date of the date (and time) dialog a field opened, and confirms it. */
	private static void confirmDate(View field, int year, int month, int day) {
		touch(field);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
		// DatePicker counts months from zero, so a month argument of 5 is stored as the sixth
		// month, as the visitDate check in the filled-form test shows.
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static void tapButton(View row, String text) {
		for (Button button : inside(row, Button.class)) {
			// Only an exact text match counts, and the first such button wins; a missing button
			// fails the test with its text.
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** A photo for the picker: the camera through the SETTING_IMG screen, then the crop. */
	private void takePhoto(AppointmentCreateActivity form) throws Exception {
		// The first ImageView in the picker row is the slot that opens the photo popup.
		inside(row(form, PhotoPickerLayout.class), ImageView.class).get(0).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult settingImg = shadowOf(form).getNextStartedActivityForResult();
		// The image-setting screen is started with the mode value that the take-photo button puts
		// on the intent; the album path uses a different one.
		assertEquals(1002, settingImg.intent.getIntExtra("cn.raltero.courtyard.extra.MODE", 0));
		Activity chooser = Screens.open(new Intent(settingImg.intent));
		IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		// The test acts as the camera app by writing a 40x40 PNG to the file the chooser named in
		// EXTRA_OUTPUT.
		FileOutputStream out = new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(Server.png(40, 40, 0x3366cc));
		out.close();
		// Robolectric delivers no results by itself: the camera result goes to the chooser first,
		// then the chooser's own code and intent go to the form.
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(form).receiveResult(settingImg.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop reply carries a 30x30 bitmap in the data extra, which the form takes as the
		// picked photo.
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
	}

	private static void waitUntilFinishing(final Activity screen) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Finishing is the form's and the detail's sign of a stored order or evaluation;
				// on failure they stay open.
				return screen.isFinishing();
			}
		});
	}

	/** Switches to the history tab; its pull-down refresh starts 300 ms later. */
	private static void showHistory(AppointmentHomePage home, int rows) throws Exception {
		home.findViewById(R.id.select_rbtn).performClick();
		// Advancing the main looper's clock by 300 ms lets the delayed refresh actually run.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		waitForHistory(home, rows);
	}

	private static ListView historyList(Activity home) {
		// The pull-to-refresh view wraps the real ListView, and rows are read from that inner
		// list.
		return ((PullToRefreshListView) home.findViewById(R.id.refresh_list)).getRefreshableView();
	}

	/** Each history row as type|content|status. */
	private static List<String> history(Activity home) {
		ListView list = historyList(home);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built through getView, so the text reflects the adapter data without any
			// layout pass.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.typeTxt)).getText() + "|" + ((TextView) row.findViewById(R.id.contentTxt)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.status)).getText());
		}
		return rows;
	}

	private static void waitForHistory(final Activity home, final int rows) throws Exception {
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return history(home).size() == rows;
			}
		});
	}

	@Test
	public void homeShowsTheServiceTypesAndTheSurveyEntryOpensTheSurveys() throws Exception {
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");

		// Index 2 is the survey entry, which starts SurveyHomePageActivity instead of a form.
		tapType(home, 2);

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SurveyHomePageActivity.class.getName(), next.getComponent().getClassName());
		// The tap also records a page number in UHomeApp.currentPage, and the test pins that
		// value.
		assertEquals(100700, UHomeApp.currentPage);
	}

	@Test
	public void aLaterVisitFollowsTheServersChangedAndRemovedTypes() throws Exception {
		openHome("房屋维修", "家政保洁", "社区调查");
		// Server rows are live maps: changing the name and version of type 1 and deleting type 2
		// changes what the next visit fetches.
		Map<String, Object> repair = Server.find("appointmentTypes", "id", 1);
		repair.put("name", "房屋报修");
		repair.put("version", 2);
		Server.delete("appointmentTypes", "id", 2);

		// the grid is padded to whole rows of three
		openHome("房屋报修", "社区调查", null);
	}

	@Test
	public void refusedTypeListShowsTheServersMessage() throws Exception {
		// failNext makes the next call to the type-id endpoint fail with code 1 and this message,
		// which the page must show as a toast.
		Server.failNext("http://www.service.example/appointment/refresh-ids.json", 1, "预约服务维护中");
		Screens.open(new Intent(app, AppointmentHomePage.class));

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "预约服务维护中".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void filledFormIsStoredAsAnOrderThatTheHistoryTabThenShows() throws Exception {
		// the houses the app loaded for the signed-in owner at start
		AdvertGroup house = new AdvertGroup();
		house.setId(101);
		house.setName("1栋1单元101");
		// houseList is private, so a mutable list with a single house is set through reflection;
		// the form's house chooser then offers only house 101, which reaches the order as houseId.
		Field houses = RentalHttpProcessor.class.getDeclaredField("houseList");
		houses.setAccessible(true);
		houses.set(RentalHttpProcessor.getInstance(), new ArrayList<AdvertGroup>(Arrays.asList(house)));
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		IntentForResult[] request = new IntentForResult[1];
		final AppointmentCreateActivity form = openForm(home, 0, 11, request);
		// These texts come from the first type's description and show that the form has laid out
		// more than input fields.
		assertTrue(texts(form).containsAll(Arrays.asList("每天 8:00-18:00", "上门费20元", "《维修服务协议》")));

		inside(row(form, InputItemView.class), EditText.class).get(0).setText("张三");
		// Picking row 1 of the picker is later checked as repairType 2.
		choose(row(form, PickerItemView.class), 1);
		touch(row(form, SelectFieldView.class));
		ListView places = (ListView) popup().findViewById(R.id.list);
		// Rows are clicked on their own views to toggle them; RButton confirms both picks, stored
		// as 1,2.
		places.getAdapter().getView(1, null, places).performClick();
		places.getAdapter().getView(2, null, places).performClick();
		popup().findViewById(R.id.RButton).performClick();
		confirmDate(row(form, DateFieldView.class), 2026, 5, 20);
		// Row 0 of the house chooser is the one injected house, so houseId becomes 101.
		choose(row(form, ChooserFieldLayout.class), 0);
		takePhoto(form);
		inside(row(form, MultiLineInputView.class), EditText.class).get(0).setText("厨房水管漏水");
		form.findViewById(R.id.submit).performClick();
		waitUntilFinishing(form);

		assertEquals("预约成功，请等待物业处理", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = Server.find("appointmentOrders", "serviceOrderId", 1014);
		// Each submitted form value is kept under its key inside the order's values map.
		Map<?, ?> values = (Map<?, ?>) order.get("values");
		assertEquals("张三", values.get("contact"));
		assertEquals("2", values.get("repairType"));
		assertEquals("1,2", values.get("repairPlace"));
		assertEquals("2026-06-20", values.get("visitDate"));
		assertEquals("101", values.get("houseId"));
		assertEquals("1", values.get("agree"));
		// pics holds a path that must exist in the files table, so the photo was uploaded before
		// the order was stored.
		assertNotNull(Server.find("files", "path", values.get("pics")));

		// the page switches to its history tab, where the new order comes first
		shadowOf(home).receiveResult(request[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		waitForHistory(home, 10);
		// Rows read type|content|status; the new order heads the list with the pending status.
		assertEquals("房屋维修|厨房水管漏水|待处理", history(home).get(0));
	}

	@Test
	public void formRefusesAnEmptyRequiredFieldAndKeepsWhatTheServerRefuses() throws Exception {
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		// Type 1 gives a five-row form with contact, phone, date-time, evaluation buttons and
		// remark.
		AppointmentCreateActivity form = openForm(home, 1, 5, new IntentForResult[1]);
		View submit = form.findViewById(R.id.submit);

		submit.performClick();
		// The empty contact is refused locally with a toast before any request, and the button
		// stays usable.
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isEnabled());

		List<EditText> texts = inside(form.findViewById(R.id.contain), EditText.class);
		texts.get(0).setText("张三");
		texts.get(1).setText("13800138000");
		confirmDate(row(form, DateTimeFieldView.class), 2026, 5, 21);
		tapButton(row(form, CustomEvaluationView.class), "深度保洁");
		// The next submit call is refused with code 1 and this message.
		Server.failNext("http://www.service.example/appointment/submit.json", 1, "该服务暂停预约");
		submit.performClick();

		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该服务暂停预约".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(submit.isEnabled());
		assertFalse(form.isFinishing());
		// The table still has 13 rows, so the refused submit added no order, and the form stays
		// open for another try.
		assertEquals(13, Server.table("appointmentOrders").size());
	}

	@Test
	public void typedTextWithAnAmpersandReachesTheServerWhole() throws Exception {
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		AppointmentCreateActivity form = openForm(home, 1, 5, new IntentForResult[1]);
		List<EditText> texts = inside(form.findViewById(R.id.contain), EditText.class);
		// An unescaped ampersand in a form-encoded body would split the value, so both fields are
		// checked whole on the server.
		texts.get(0).setText("张三&李四");
		texts.get(1).setText("13800138000");
		confirmDate(row(form, DateTimeFieldView.class), 2026, 5, 21);
		tapButton(row(form, CustomEvaluationView.class), "深度保洁");
		inside(row(form, MultiLineInputView.class), EditText.class).get(0).setText("擦玻璃&拖地");
		form.findViewById(R.id.submit).performClick();
		waitUntilFinishing(form);

		Map<?, ?> values = (Map<?, ?>) Server.find("appointmentOrders", "serviceOrderId", 1014).get("values");
		assertEquals("张三&李四", values.get("contact"));
		assertEquals("擦玻璃&拖地", values.get("remark"));
	}

	@Test
	public void historyPullsDownTheNewestPagesUpOlderOnesAndRefreshesChangedOrders() throws Exception {
		final AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		showHistory(home, 10);
		assertEquals("家政保洁|需要擦玻璃|待处理", history(home).get(2));

		// The listener is called directly with a null view instead of a gesture; it loads the
		// older page and the list grows from 10 to 12 rows.
		new AppointmentHistoryRefreshListener(home.historyFragment).onPullUpToRefresh(null);
		waitForHistory(home, 12);
		assertEquals("房屋维修|厨房水龙头漏水|已评价", history(home).get(11));
		// An order belonging to another user must never appear in this user's history.
		assertFalse(history(home).toString().contains("邻居的报修"));

		Map<String, Object> order = Server.find("appointmentOrders", "serviceOrderId", 1003);
		order.put("status", "已完成");
		// The status and update time of order 1003 are changed on the server, so the next
		// pull-down refresh returns it as changed.
		order.put("updateTime", "2015-06-08 09:00:00.000");
		((PullToRefreshListView) home.findViewById(R.id.refresh_list)).doPullRefreshing(true, 0);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return history(home).get(0).equals("房屋维修|卧室门锁损坏|已完成");
			}
		});
		// The refreshed order moves to the top while the count stays 12, so it replaces its old
		// row instead of being added twice.
		assertEquals(12, history(home).size());
	}

	@Test
	public void detailShowsTheOrderAndStoresItsEvaluation() throws Exception {
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		showHistory(home, 10);
		ListView list = historyList(home);
		// Row 1 is order 1011, whose stored evaluation is checked at the end.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.raltero.courtyard.action.APPOINTMENT_DETAIL", open.getAction());
		final AppointmentDetailActivity detail = (AppointmentDetailActivity) Screens.open(open);
		// The detail is built as nine rows in the same container the form uses.
		waitForRows(detail, 9);
		assertTrue(texts(detail).containsAll(Arrays.asList("已完成", "门窗", "厨房，卫生间", "1栋1单元101", "热水器不出热水")));

		View submit = detail.findViewById(R.id.submit);
		submit.performClick();
		// Submitting with no evaluation chosen is refused locally with a toast.
		assertEquals("请选择服务评价", ShadowToast.getTextOfLatestToast());

		tapButton(row(detail, CustomEvaluationView.class), "很满意");
		inside(row(detail, MultiLineInputView.class), EditText.class).get(0).setText("师傅准时，修得很好");
		submit.performClick();
		waitUntilFinishing(detail);

		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = Server.find("appointmentOrders", "serviceOrderId", 1011);
		// The very satisfied button is stored as score 1.
		assertEquals("1", order.get("score"));
		assertEquals("师傅准时，修得很好", order.get("evaluateContent"));
		assertEquals("已评价", order.get("status"));
	}

	@Test
	public void anEvaluationSentJustBeforeLeavingTheDetailIsStillStored() throws Exception {
		AppointmentHomePage home = openHome("房屋维修", "家政保洁", "社区调查");
		showHistory(home, 10);
		ListView list = historyList(home);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ActivityController<AppointmentDetailActivity> detail =
				Robolectric.buildActivity(AppointmentDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		waitForRows(detail.get(), 9);
		tapButton(row(detail.get(), CustomEvaluationView.class), "很满意");
		detail.get().findViewById(R.id.submit).performClick();
		// The detail is paused, stopped and destroyed right after the submit, before the reply
		// arrives; the evaluation must still reach the server and the toast still show.
		detail.pause().stop().destroy();
		waitUntilFinishing(detail.get());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已评价", Server.find("appointmentOrders", "serviceOrderId", 1011).get("status"));
	}
}
