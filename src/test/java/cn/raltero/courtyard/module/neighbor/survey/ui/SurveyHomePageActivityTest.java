/*
 * Drives the survey screens under Robolectric against the test server and checks several flows:
 * the two list tabs, answering and submitting, the result counts, and dropping surveys that the
 * server no longer has. Before each test, setUp starts and resets the server, clears prefs, signs
 * in, and nulls the `instance` field of SurveyProcessor and SurveyDbAdapter. The helpers build on
 * each other: openHome waits until both tabs hold the expected counts, and tap clicks a row and
 * opens whatever screen it started. answerScreen joins the two for the ongoing tab, and choose and
 * submit act on the answer screen. stored and localStatus read back the server table and the local
 * provider. Every wait goes through TestServer.idleUntil with a condition, so asserts run only
 * after the async work has landed.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.TestServer;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.neighbor.survey.db.SurveyDbAdapter;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;
import standin.Server;

/** 调查问卷：列表、回答、结果 */
@RunWith(RobolectricTestRunner.class)
public class SurveyHomePageActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Server.reset();
		Screens.resetPrefs();
		TestServer.signIn();
		// the processor and the cache are singletons holding the last test's application
		Class[] types = { SurveyProcessor.class, SurveyDbAdapter.class };
		// Nulling the static field by reflection makes the next use create a new object; this
		// throws NoSuchFieldException if either class stops declaring a field named instance.
		for (int i = 0; i < types.length; i++) {
			Field field = types[i].getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Opens the survey screen as the appointments grid does and waits for both tabs to list what they hold. */
	private static Activity openHome(final int ongoing, final int finished) throws Exception {
		final Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SurveyHomePageActivity.class));
		// Tab 0 holds ongoing surveys and tab 1 finished ones; the wait ends only when both counts
		// match exactly.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(home, 0).size() == ongoing && titles(home, 1).size() == finished;
			}
		});
		return home;
	}

	private static ListView list(Activity home, int tab) {
		// Assumes the fragment list order matches the tab order and that each fragment's view has
		// already been created.
		return (ListView) ((SurveyHomePageActivity) home).getSupportFragmentManager().getFragments().get(tab).getView()
				.findViewById(R.id.normal_list);
	}

	private static List<String> titles(Activity home, int tab) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(home, tab);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row for each position, so titles come
			// from adapter data even for rows not laid out on screen.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.survey_title)).getText().toString());
		}
		return titles;
	}

	/** Taps a row of a tab and returns the screen that opens, created and shown, or null when none opens. */
	private static Activity tap(Activity home, int tab, int position) throws Exception {
		ListView list = list(home, tab);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// returned once.
		Intent next = shadowOf(home).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		return Screens.open(next);
	}

	/** The answer screen of a survey of the ongoing tab, once its questions are shown. */
	private static Activity answerScreen(int position) throws Exception {
		// The counts 3 and 1 match the surveys the server is seeded with.
		final Activity detail = tap(openHome(3, 1), 0, position);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed: the submit button may show before the question rows have
				// bound their answer buttons.
				return detail.findViewById(R.id.survey_submit).getVisibility() == View.VISIBLE
						&& !views(detail, R.id.answer_btn).isEmpty();
			}
		});
		return detail;
	}

	/**
	 * Depth-first with the root before its children, so the result follows layout order; choose
	 * relies on this to map an option index to a button.
	 */
	private static List<View> views(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	private static List<View> views(Activity activity, int id) {
		// Runs pending main-looper tasks first, so views posted by adapters or layout passes are
		// present before the search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return views(activity.getWindow().getDecorView(), id);
	}

	/** Taps option `option` of question `question` as the user does. */
	private static void choose(Activity detail, final int question, final int option) throws Exception {
		final ListView list = (ListView) detail.findViewById(R.id.neigh_survey_list);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Question rows are children of the laid-out list, and their buttons may bind
				// after the row appears; this waits until the requested option exists.
				return views(list.getChildAt(question), R.id.answer_btn).size() > option;
			}
		});
		views(list.getChildAt(question), R.id.answer_btn).get(option).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Activity submit(final Activity detail) throws Exception {
		// Records the toast count before the click, so the wait ends at the first new toast,
		// whether it reports success or a refusal.
		final int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.survey_submit).performClick();
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return detail;
	}

	private static String stored(String questionId) {
		for (Map<String, Object> sheet : Server.select("surveyAnswers", "questionId", questionId)) {
			// Only the answer row for user 1 counts; returns null when that user has no row for
			// the question.
			if (Server.same(sheet.get("userId"), 1)) {
				return String.valueOf(sheet.get("answers"));
			}
		}
		return null;
	}

	private static int localStatus(int questionId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.surveyUri, null,
				"questionId=?", new String[] { String.valueOf(questionId) }, null);
		try {
			// -1 means the provider has no row for the survey, which the removal tests check for.
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("status")) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void listsOngoingAndFinishedSurveysFromTheServer() throws Exception {
		Activity home = openHome(3, 1);
		assertEquals("[物业服务满意度调查, 社区活动意向调查, 小区绿化方案投票]", titles(home, 0).toString());
		assertEquals("[停车收费意见征集]", titles(home, 1).toString());
		assertEquals(home.getString(R.string.neigh_survey), ((TextView) home.findViewById(R.id.title)).getText().toString());
		TextView finishedTab = (TextView) home.findViewById(R.id.text_2);
		finishedTab.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Tapping the second tab's label moves the pager to page 1 and colours that label green.
		assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(home.getResources().getColor(R.color.green), finishedTab.getCurrentTextColor());
	}

	@Test
	public void singleChoiceAnswersAreSubmittedOnceAndTheResultsShow() throws Exception {
		Activity detail = answerScreen(0);
		assertEquals("物业服务满意度调查", ((TextView) detail.findViewById(R.id.survey_detail_title)).getText().toString());
		choose(detail, 0, 1);
		// Single choice: the second tap on question 0 replaces the first, so the stored sheet
		// below is "0,1" (question 0 option 0, question 1 option 1, joined by a comma).
		choose(detail, 0, 0);
		choose(detail, 1, 1);
		submit(detail);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("0,1", stored("1"));
		// A successful submit marks the local row with status 1; the refusal test shows it staying
		// at 0.
		assertEquals(1, localStatus(1));
		Intent result = shadowOf(detail).getNextStartedActivity();
		assertEquals(SurveyResultListActivity.class.getName(), result.getComponent().getClassName());

		// answered: the list now opens the results, not the questions
		Activity again = tap(openHome(3, 1), 0, 0);
		assertTrue(again instanceof SurveyResultListActivity);
	}

	@Test
	public void multipleAndImageChoicesToggleAndKeepTheLimit() throws Exception {
		Activity detail = answerScreen(1);
		// Multiple choice toggles: options 0 and 2 are turned on, and 1 is turned on then off
		// again, leaving "0/2", with a slash between the options of one question.
		choose(detail, 0, 0);
		choose(detail, 0, 2);
		choose(detail, 0, 1);
		choose(detail, 0, 1);
		submit(detail);
		assertEquals("0/2", stored("2"));
		// Unlike the first survey, submitting this one starts no results screen.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// a vote: a text question, then pictures to choose from, at most two
		detail = answerScreen(2);
		int shown = 0;
		for (View image : views(detail, R.id.answer_img)) {
			shown += image.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(3, shown);
		// Question 0 takes option 0. Question 1 accepts options 0 and 1, and the third pick goes
		// over the limit of two, so it is refused with a toast. The result is "0,0/1".
		choose(detail, 0, 0);
		choose(detail, 1, 0);
		choose(detail, 1, 1);
		choose(detail, 1, 2);
		assertEquals("对不起，你选择的数目已超过限制！", ShadowToast.getTextOfLatestToast());
		submit(detail);
		assertEquals("0,0/1", stored("3"));
	}

	@Test
	public void aQuestionLeftUnansweredIsRefusedOnScreen() throws Exception {
		Activity detail = answerScreen(0);
		// Only the first of two questions is answered, so submit is refused on screen and nothing
		// reaches the server.
		choose(detail, 0, 0);
		submit(detail);
		assertEquals("请将所有题目填写完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertNull(stored("1"));
	}

	@Test
	public void theServerRefusesASecondAnswer() throws Exception {
		Activity detail = answerScreen(0);
		// The prior answer is inserted after the screen has loaded, so the client allows answering
		// and only the server refuses; both the stored sheet and the local status stay unchanged.
		Server.insert("surveyAnswers", Server.map("questionId", 1, "userId", 1, "answers", "2,2"));
		choose(detail, 0, 0);
		choose(detail, 1, 0);
		submit(detail);
		assertEquals("您已参与过该问卷", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals("2,2", stored("1"));
		assertEquals(0, localStatus(1));
	}

	@Test
	public void resultsShowTheCountsOfTheStoredAnswers() throws Exception {
		// Row 0 of the finished tab opens the results screen directly.
		final Activity result = tap(openHome(3, 1), 1, 0);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return views(result, R.id.answer_num).size() == 2;
			}
		});
		assertEquals("停车收费意见征集", ((TextView) result.findViewById(R.id.survey_result_title)).getText().toString());
		assertEquals("1.您是否同意地面停车位收费？", ((TextView) views(result, R.id.surveyTxtR).get(0)).getText().toString());
		List<View> counts = views(result, R.id.answer_num);
		List<View> percents = views(result, R.id.answer_percent);
		assertEquals("2", ((TextView) counts.get(0)).getText().toString());
		// The two options hold 2 and 1 of 3 answers; 2/3 shows as 66%, so the percentage is cut
		// down rather than rounded.
		assertEquals("66%", ((TextView) percents.get(0)).getText().toString());
		assertEquals("1", ((TextView) counts.get(1)).getText().toString());
		assertEquals("33%", ((TextView) percents.get(1)).getText().toString());
	}

	@Test
	public void anAnsweredSurveyWithHiddenResultsOnlyShowsATip() throws Exception {
		// With an answer already stored before the list loads, tapping that ongoing survey opens
		// nothing and shows only a tip.
		Server.insert("surveyAnswers", Server.map("questionId", 2, "userId", 1, "answers", "0"));
		Activity home = openHome(3, 1);
		assertNull(tap(home, 0, 1));
		assertEquals(home.getString(R.string.neigh_sutvey_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveysGoneFromTheServerAreDroppedWhenOpened() throws Exception {
		Activity home = openHome(3, 1);
		// The deletes happen after the list has loaded, so rows for questionId 3 and 4 are still
		// cached locally and can be tapped.
		Server.delete("surveys", "questionId", 3);
		Server.delete("surveys", "questionId", 4);
		final Activity detail = tap(home, 0, 2);
		final Activity result = tap(home, 1, 0);
		// Both screens finish once the server reports the surveys gone, and their local rows are
		// removed.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing() && result.isFinishing();
			}
		});
		assertEquals(home.getString(R.string.neigh_sutvey_over), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, localStatus(3));
		assertEquals(-1, localStatus(4));
	}

	@Test
	public void newVersionsAreFetchedAndDeletedSurveysDropped() throws Exception {
		openHome(3, 1);
		Map<String, Object> survey = Server.find("surveys", "questionId", 1);
		survey.put("title", "物业服务满意度调查（第二期）");
		// Raising the version makes the client fetch survey 1 again on the next load; the retitled
		// row may arrive after the count matches, hence the second wait.
		survey.put("version", 2);
		Server.delete("surveys", "questionId", 2);
		final Activity home = openHome(2, 1);
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return titles(home, 0).toString().equals("[物业服务满意度调查（第二期）, 小区绿化方案投票]");
			}
		});
		assertEquals(-1, localStatus(2));
	}
}
