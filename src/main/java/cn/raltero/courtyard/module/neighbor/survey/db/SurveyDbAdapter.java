/*
 * Reads and writes survey rows through the Android ContentResolver at ProviderUris.surveyUri,
 * turning each row into a SurveyInfo with readSurvey and back into columns with toValues. One
 * process-wide instance holds the resolver taken from the Context first passed to getInstance.
 * Both list queries first run markExpired, which sets status 1 on rows whose endTime is before
 * today's local date. They then split rows on that same date boundary into ongoing and finished
 * lists, newest updateTime first. The other methods insert, update, delete or count rows by
 * questionId or read flag, and queryAllSurveyIds returns questionId and version pairs.
 */
package cn.raltero.courtyard.module.neighbor.survey.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.SurveyInfo;

import java.util.ArrayList;
import java.util.List;

public final class SurveyDbAdapter {
	/**
	 * Created lazily under the class lock in getInstance; once it is set, later Context arguments
	 * are ignored.
	 */
	private static SurveyDbAdapter instance;
	private ContentResolver resolver;

	private SurveyDbAdapter(Context context) {
		resolver = context.getContentResolver();
	}
    
	/**
	 * Copies one cursor row into a new SurveyInfo by column name; the version column is not read
	 * here, so returned objects do not carry the stored version.
	 */
	private static SurveyInfo readSurvey(Cursor c) {
		SurveyInfo survey = new SurveyInfo();
		survey.questionId = CursorUtils.getInt(c, "questionId");
		survey.title = CursorUtils.getString(c, "title");
		survey.explain = CursorUtils.getString(c, "explain");
		survey.startTime = CursorUtils.getString(c, "startTime");
		survey.endTime = CursorUtils.getString(c, "endTime");
		survey.status = CursorUtils.getInt(c, "status");
		survey.isRead = CursorUtils.getInt(c, "isRead");
		survey.type = CursorUtils.getInt(c, "type");
		survey.isShowResult = CursorUtils.getInt(c, "isShowResult");
		survey.updateTime = CursorUtils.getString(c, "updateTime");
		return survey;
	}
	
	public synchronized static SurveyDbAdapter getInstance(Context context) {
		if(instance == null) {
			instance = new SurveyDbAdapter(context);
		}
		return instance;
	}
	
	/**
	 * isRead is not put here, so updateSurvey keeps a row's existing read flag and insertSurvey
	 * leaves that column out of the values.
	 */
	private static ContentValues toValues(SurveyInfo survey) {
		ContentValues values = new ContentValues();
		values.put("questionId", survey.questionId);
		values.put("title", survey.title);
		values.put("explain", survey.explain);
		values.put("startTime", survey.startTime);
		values.put("endTime", survey.endTime);
		values.put("status", survey.status);
		values.put("type", survey.type);
		values.put("updateTime", survey.updateTime);
		values.put("isShowResult", survey.isShowResult);
		values.put("version", survey.version);
		return values;
	}
	/**
	 * Sets status 1 on every row whose endTime sorts before SQLite's local date text (YYYY-MM-DD). The
	 * comparison is textual, so endTime must start in that same format.
	 */
	private int markExpired() {
		Uri uri = ProviderUris.surveyUri;
		ContentValues values = expiredStatusValues();
		String selection = "endTime < date('now','localtime') ";
		String[] selectionArgs = null;
		return resolver.update(uri, values, selection, selectionArgs);
	}
	
	/**
	 * Shared by markExpired and markFinished, so a survey finished by id and one expired by date
	 * both end up with status 1.
	 */
	private static ContentValues expiredStatusValues() {
		ContentValues cv = new ContentValues();
		cv.put("status", 1);
		return cv;
	}

	/**
	 * Sets isRead to 1 on rows matching the id and returns how many were updated; 0 means no
	 * stored survey has that id.
	 */
	public final int markRead(String survey_id) {
		Uri uri = ProviderUris.surveyUri;
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		String selection = "questionId=?";
		String[] selectionArgs = { survey_id };
		return resolver.update(uri, values, selection, selectionArgs);
	}
    
	public final Uri insertSurvey(SurveyInfo survey) {
		Uri uri = ProviderUris.surveyUri;
		ContentValues values = toValues(survey);
		return resolver.insert(uri, values);
	}

	/**
	 * Returns null, not an empty list, when no row matches or the query throws, so callers must
	 * check for null.
	 */
	public final List queryOngoingSurveys() {
		Cursor c = null;
		List surveyList = null;
		// This runs before the try, so an exception from its update reaches the caller instead of
		// being logged.
		markExpired();
		try {
			// strftime('%Y-%m-%d','now','localtime') gives the same text as
			// date('now','localtime') in markExpired, so each row falls in exactly one of the two
			// lists; an endTime equal to today's date text counts as ongoing, since >= holds here
			// and markExpired's < does not.
			c = resolver.query(ProviderUris.surveyUri, null, "endTime >= strftime('%Y-%m-%d','now','localtime')",null, "updateTime DESC");
			if (c != null && c.moveToFirst()) {
				surveyList = new ArrayList();
				do {
					SurveyInfo survey = readSurvey(c);

					if (survey != null) {
						surveyList.add(survey);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.error("SurveyDbAdapter", "queryStartingSurveyList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return surveyList;
	}

	/**
	 * Returns true as soon as the cursor has one row for the id; an exception is logged and
	 * reported as false.
	 */
	public final boolean isExistSurvey(int id) {
		Cursor c = null;
		try {
			c = resolver.query(ProviderUris.surveyUri, new String[]{"questionId"},
					"questionId=?",
					new String[]{String.valueOf(id)}, null);
			if(c != null && c.moveToFirst())
				return true;
		} catch(Exception e) {
			Logger.error("SurveyDbAdapter", "isExistSurvey", e);
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Overwrites every column toValues fills, including status and version, on rows with the same
	 * questionId; returns the number updated, so 0 means no row had that id.
	 */
	public final int updateSurvey(SurveyInfo survey) {
		Uri uri = ProviderUris.surveyUri;
		ContentValues values = toValues(survey);
		String selection = "questionId=?";
		String[] selectionArgs = { String.valueOf(survey.questionId) };
		return resolver.update(uri, values, selection, selectionArgs);
	}
	
	// 修改问卷投票状态
	public final int markFinished(String id) {
		Uri uri = ProviderUris.surveyUri;
		ContentValues values = expiredStatusValues();
		String selection = "questionId=?";
		String[] selectionArgs = { id };
		return resolver.update(uri, values, selection, selectionArgs);
	}

	/**
	 * Returns rows dated before today's local date, which markExpired has just set to status 1, or
	 * null when none match or the query fails.
	 */
	public final List queryFinishedSurveys() {
		Cursor c = null;
		List surveyList = null;
		markExpired();
		try {
			c = resolver.query(ProviderUris.surveyUri, null, "endTime < strftime('%Y-%m-%d','now','localtime')",null, "updateTime DESC");
			if (c != null && c.moveToFirst()) {
				surveyList = new ArrayList();
				do {
					SurveyInfo survey = readSurvey(c);

					if (survey != null) {
						surveyList.add(survey);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.error("SurveyDbAdapter", "queryFinishedSurveyList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return surveyList;
	}
	
	/**
	 * Counts by stepping through the cursor; if an exception is logged partway through, whatever
	 * count had reached is returned.
	 */
	public final int countUnread() {
		Cursor c = null;
		int count = 0;
		try {
			c = resolver.query(ProviderUris.surveyUri, null, "isRead = 0", null, null);
			if (c != null && c.moveToFirst()) {
				do {
					count++;
				}
				while (c.moveToNext());
			}else {
				// Returning here still runs the finally block, so an empty cursor is closed.
				return 0;
			}
		} catch (Exception e) {
			Logger.error("SurveyDbAdapter", "queryUnReadNumber", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return count;
	}
	
	public final int deleteSurvey(String questionId) {
		return resolver.delete(ProviderUris.surveyUri,"questionId =? ",new String[]{questionId});
	}
	
	/**
	 * Returns an IdVersion for each stored survey, ordered by questionId descending, or null when
	 * the table is empty or the query fails.
	 */
	public final ArrayList queryAllSurveyIds() {
		Cursor c = null;
		ArrayList surveyIdsList = null;
		try {
			c = resolver.query(ProviderUris.surveyUri, null, null, null,  "questionId DESC");
			if (c != null && c.moveToFirst()) {
				surveyIdsList = new ArrayList();
				do {
					IdVersion id = new IdVersion();
					id.id = CursorUtils.getInt(c, "questionId");
					id.version = CursorUtils.getInt(c, "version");
					surveyIdsList.add(id);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.error("SurveyDbAdapter", "queryIdsList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return surveyIdsList;
	}
	/**
	 * A null selection matches every row, so this empties the survey table and returns the number
	 * of rows removed.
	 */
	public final int deleteAll() {
		return resolver.delete(ProviderUris.surveyUri,null,null);
	}
}
