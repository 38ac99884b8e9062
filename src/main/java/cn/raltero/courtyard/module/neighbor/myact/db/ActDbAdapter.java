/*
 * Reads and writes activity rows under ProviderUris.actUri through a ContentResolver, turning each
 * row into a CustomerRecord. One instance is created lazily and keeps the resolver of the first
 * Context it is given. The list queries find the current user id from LoginProcessor, or from
 * UserPrefs when that id is blank. They then split rows into the user's own activities, other
 * users' attended ones and other users' unattended ones, each sorted by top and then updateTime,
 * descending. fromCursor builds a record from a row, and three ContentValues builders decide which
 * columns an insert or update writes. Updates and single-row deletes match on the serviceId
 * column.
 */
package cn.raltero.courtyard.module.neighbor.myact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 活动信息
 * 
 */
public final class ActDbAdapter {

    /**
     * Resolver taken from the Context passed to the first getInstance call; every query, insert,
     * update and delete in this class goes through it.
     */
    private ContentResolver contentResolver;
    private static ActDbAdapter instance;

    private ActDbAdapter(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * Synchronized so that two threads cannot each build an instance. The Context is only used on
     * the first call, so later calls get the first Context's resolver.
     */
    public static synchronized ActDbAdapter getInstance(Context context) {
	if (instance == null) {
	    instance = new ActDbAdapter(context);
	}
	return instance;
    }

    /**
     * 获取userId为当前用户且status不为5的活动
     * 
     * @return
     */
    public List queryMyGroup() {
	Cursor cursor = null;
	List list = null;
	// Logged-in id first; when it is blank, the id stored in UserPrefs is used, and the same
	// fallback appears in the other list queries.
	String userId = LoginProcessor.getInstance().getUser().getUserId();
	if (StringUtil.isBlank(userId)) {
	    userId = UserPrefs.getInstance().getUserId();
	}
	try {
	    // Rows with status 5 are left out. Rows sort by top descending, and rows with equal top
	    // sort by updateTime descending.
	    cursor = contentResolver.query(ProviderUris.actUri, null,
		    "userId =? AND status != ?", new String[] { userId,
			    String.valueOf(5) },
		    "top DESC, updateTime DESC");
	    // moveToFirst is false on an empty result, so the method returns null rather than an empty
	    // list, and callers must check for null.
	    if (cursor != null && cursor.moveToFirst()) {
		list = new ArrayList();
		do {
		    CustomerRecord record = fromCursor(cursor);
		    if (record != null) {
			list.add(record);
		    }
		} while (cursor.moveToNext());

	    } else {
		list = null;
	    }
	} catch (Exception e) {
	    // Errors are logged and swallowed. The result is null if the failure comes before the
	    // first row, or the records gathered so far if it comes inside the loop.
	    Logger.errorWithException("ActDbAdapter", "queryMyGroup", e);
	} finally {
	    // Closing in finally releases the cursor on the normal, empty and failing paths.
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return list;

    }

    /**
     * 获取userId不是当前用户、status不为5且isAttend不为0的活动
     * 
     * @return
     */
    public List queryOtherGroup() {
	Cursor cursor = null;
	List list = null;
	String userId = LoginProcessor.getInstance().getUser().getUserId();
	if (StringUtil.isBlank(userId)) {
	    userId = UserPrefs.getInstance().getUserId();
	}
	try {
	    // Rows of users other than the current one, without status 5, and only those whose
	    // isAttend is not 0.
	    cursor = contentResolver.query(ProviderUris.actUri, null,
		    "userId != ? AND status != ? AND isAttend != 0",
		    new String[] { userId,
			    String.valueOf(5) },
		    "top DESC, updateTime DESC");
	    if (cursor != null && cursor.moveToFirst()) {
		list = new ArrayList();
		do {
		    CustomerRecord record = fromCursor(cursor);
		    if (record != null) {
			list.add(record);
		    }
		} while (cursor.moveToNext());
	    } else {
		list = null;
	    }
	} catch (Exception e) {
	    Logger.errorWithException("ActDbAdapter", "queryOtherGroup", e);
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return list;
    }

    /**
     * @desc activity list show
     * @param status top 字段的值，为空时不按 top 过滤
     * @return
     */
    public List queryActList(String status) {
	Cursor cursor = null;
	List list = null;
	String userId = LoginProcessor.getInstance().getUser().getUserId();
	if (StringUtil.isBlank(userId)) {
	    userId = UserPrefs.getInstance().getUserId();
	}
	try {
	    // A blank status drops the top filter. Otherwise top is compared to the given string; for
	    // example "1" keeps only rows with top = 1, so within that set the order comes from
	    // updateTime alone.
	    if (StringUtil.isBlank(status)) {
		cursor = contentResolver.query(ProviderUris.actUri, null,
			"userId!=? AND isAttend = 0 ",
			new String[] { userId }, "top DESC, updateTime DESC ");
	    } else {
		cursor = contentResolver.query(ProviderUris.actUri, null,
			"userId!=? AND top =? AND isAttend = 0 ",
			new String[] { userId, status },
			"top DESC, updateTime DESC ");
	    }
	    
	    if (cursor != null && cursor.moveToFirst()) {
		list = new ArrayList();
		do {
		    CustomerRecord record = fromCursor(cursor);
		    if (record != null) {
			list.add(record);
		    }
		} while (cursor.moveToNext());
	    } else {
		list = null;
	    }
	} catch (Exception e) {
	    Logger.errorWithException("ActDbAdapter", "queryActList", e);
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return list;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has this serviceId.
     */
    public int deleteById(String id) {
	return contentResolver.delete(ProviderUris.actUri, "serviceId=?",
		new String[] { id });
    }

    public int deleteMine() {
	// Uses only the logged-in id, with no UserPrefs fallback.
	String userId = LoginProcessor.getInstance().getUser().getUserId();

	// a null user id matches no row
	if (userId == null) {
	    return 0;
	}
	return contentResolver.delete(ProviderUris.actUri,
		"userId = ?", new String[] { userId });
    }

    // delete the acts of other users whose isAttend = 0
    public int deleteUnattended() {
	// Falls back to the UserPrefs id when the logged-in id is blank, as in the queries.
	String userId = LoginProcessor.getInstance().getUser().getUserId();
	if (StringUtil.isBlank(userId)) {
	    userId = UserPrefs.getInstance().getUserId();
	}
	// Same filter as queryIdsList and queryActList with a blank status, so this clears exactly the
	// rows those methods return.
	return contentResolver.delete(ProviderUris.actUri,
		"userId!=? AND isAttend = 0 ", new String[] { userId });
    }

    /**
     * insert ActRecord to DB
     * 
     * @param record
     * @return
     */
    public Uri insertAct(CustomerRecord record) {
	// Writes the columns set by toContentValues and returns the Uri the provider gives for the new
	// row.
	return contentResolver.insert(ProviderUris.actUri, toContentValues(record));
    }

    /**
     * Writes only the summary columns; the columns it leaves out get whatever the table gives a
     * new row.
     */
    public Uri insertSummary(CustomerRecord record) {
	return contentResolver.insert(ProviderUris.actUri, toSummaryValues(record));
    }

    /**
     * The only insert that sets version and top, which queryIdsList and the sort order read back.
     */
    public Uri insertVersion(CustomerRecord record) {
	return contentResolver.insert(ProviderUris.actUri, toVersionValues(record));
    }
    
    /**
     * update the activity attendance mark
     * 
     * @param isAttend
     * @param serviceId
     * @return
     */
    public int updateAttendance(int isAttend, int actJoin, String serviceId) {
	// Changes only isAttend and activityNum on rows with this serviceId and returns how many rows
	// changed.
	ContentValues values = new ContentValues();
	values.put("isAttend", isAttend);
	values.put("activityNum", actJoin);
	return contentResolver.update(ProviderUris.actUri, values,
		"serviceId=?", new String[] { serviceId });
    }

    /**
     * update status and serviceGroup
     * 
     * @param status
     * @param serviceGroup
     * @param serviceId
     * @return
     */
    public int updateStatusGroup(int status, String serviceGroup,
	    String serviceId) {
	// Changes only status and serviceGroup on rows with this serviceId and returns how many rows
	// changed.
	ContentValues values = new ContentValues();
	values.put("status", status);
	values.put("serviceGroup", serviceGroup);
	return contentResolver.update(ProviderUris.actUri, values,
		"serviceId=?", new String[] { serviceId });
    }

    public int updateAct(CustomerRecord record) {
	// The int serviceId of the record becomes the match argument; other columns not in
	// toContentValues, such as top and isRead, keep their stored values.
	return contentResolver.update(ProviderUris.actUri,
		toContentValues(record), "serviceId=?",
		new String[] { String.valueOf(record.getServiceId()) });
    }

    public int updateSummary(CustomerRecord record) {
	return contentResolver.update(ProviderUris.actUri,
		toSummaryValues(record), "serviceId=?",
		new String[] { String.valueOf(record.getServiceId()) });
    }

    public int updateVersion(CustomerRecord record) {
	return contentResolver.update(ProviderUris.actUri,
		toVersionValues(record), "serviceId=?",
		new String[] { String.valueOf(record.getServiceId()) });
    }

    public boolean isExistAct(String serviceId) {
	Cursor cursor = null;
	try {
	    // Only the serviceId column is requested because the method only checks whether a row
	    // exists.
	    cursor = contentResolver.query(ProviderUris.actUri,
		    new String[] { "serviceId" }, "serviceId=?",
		    new String[] { serviceId }, null);
	    // True when at least one row has this serviceId.
	    return (cursor != null && cursor.moveToFirst());
	} catch (Exception e) {
	    Logger.errorWithException("ActDbAdapter", "isExistAct", e);
	    // A failed query is reported as false, the same result as a missing row.
	    return false;
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
    }

    public ArrayList queryIdsList() {
	Cursor cursor = null;
	ArrayList list = null;
	String userId = LoginProcessor.getInstance().getUser().getUserId();
	if (StringUtil.isBlank(userId)) {
	    userId = UserPrefs.getInstance().getUserId();
	}
	try {
	    // Same filter and order as queryActList with a blank status, so the id/version pairs come
	    // in the same order as those records.
	    cursor = contentResolver.query(ProviderUris.actUri, null,
		    "userId!=? AND isAttend = 0", new String[] { userId },
		    "top DESC, updateTime DESC ");
	    if (cursor != null && cursor.moveToFirst()) {
		list = new ArrayList();
		do {
		    IdVersion vo = new IdVersion();
		    // Each entry pairs a row's serviceId with its version, both read as ints.
		    vo.id = CursorUtils.getInt(cursor, "serviceId");
		    vo.version = CursorUtils.getInt(cursor, "version");
		    list.add(vo);
		} while (cursor.moveToNext());
	    } else {
		list = null;
	    }
	} catch (Exception e) {
	    Logger.errorWithException("ActDbAdapter", "queryIdsList", e);
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return list;
    }

    public CustomerRecord queryActDetail(int serviceId) {
	Cursor cursor = null;
	CustomerRecord act = null;
	try {
	    cursor = contentResolver.query(ProviderUris.actUri, null,
		    "serviceId =? ", new String[] { String.valueOf(serviceId) },
		    null);
	    // Only the first matching row is read. The result is null when no row matches or when the
	    // query fails before the row is read.
	    if (cursor != null && cursor.moveToFirst()) {
		act = new CustomerRecord();
		act = fromCursor(cursor);
	    } else {
		act = null;
	    }
	} catch (Exception e) {
	    Logger.errorWithException("ActDbAdapter", "queryActDetial", e);
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return act;
    }

    public int markRead(String serviceId) {
	ContentValues values = new ContentValues();
	// Sets isRead to 1. No ContentValues builder in this class writes isRead, so updateAct,
	// updateSummary and updateVersion leave this mark in place.
	values.put("isRead", 1);
	return contentResolver.update(ProviderUris.actUri, values,
		"serviceId=?", new String[] { serviceId });
    }

    /**
     * Reads columns by name, so the cursor must include every column named here; the queries that
     * use this method pass a null projection. The status column goes into setAge, matching the
     * builders, which write getAge into status. version is not read.
     */
    private static CustomerRecord fromCursor(Cursor cursor) {
	CustomerRecord act = new CustomerRecord();
	String imageUrl = CursorUtils.getString(cursor, "pic1");

	act.setServiceId(CursorUtils.getInt(cursor, "serviceId"));
	act.setServiceName(CursorUtils.getString(cursor, "serviceName"));
	act.setDescription(CursorUtils.getString(cursor, "description"));
	act.setUserId(CursorUtils.getString(cursor, "userId"));
	act.setUserName(CursorUtils.getString(cursor, "userName"));
	act.setUserIco(CursorUtils.getString(cursor, "userIco"));
	act.setStartDate(CursorUtils.getString(cursor, "startDate"));
	act.setEndDate(CursorUtils.getString(cursor, "endDate"));
	act.setAge(CursorUtils.getInt(cursor, "status"));
	// A null or empty pic1 leaves the record's pic1 as it was after construction instead of
	// setting it to the empty value.
	if (imageUrl != null && !imageUrl.equals("")) {
	    act.setPic1(imageUrl);
	}
	act.setIssueTime(CursorUtils.getString(cursor, "issueTime"));
	act.setUpdateTime(CursorUtils.getString(cursor, "updateTime"));
	act.setPlace(CursorUtils.getString(cursor, "place"));

	act.setActivityNum(CursorUtils.getInt(cursor, "activityNum"));
	act.setPersonNum(CursorUtils.getInt(cursor, "personNum"));
	act.setServiceGroup(CursorUtils.getString(cursor, "serviceGroup"));
	act.setIsAttend(CursorUtils.getInt(cursor, "isAttend"));
	
	act.setTop(CursorUtils.getInt(cursor, "top"));
	act.setIsRead(CursorUtils.getInt(cursor, "isRead"));
	
	return act;
    }

    /**
     * Writes every column that fromCursor reads except top and isRead, so an insert or update
     * through it leaves those two columns unset or unchanged.
     */
    private static ContentValues toContentValues(CustomerRecord act) {
	ContentValues values = new ContentValues();
	values.put("serviceId", act.getServiceId());
	values.put("serviceName", act.getServiceName());
	values.put("description", act.getDescription());
	values.put("userId", act.getUserId());
	values.put("userName", act.getUserName());
	values.put("userIco", act.getUserIco());
	values.put("startDate", act.getStartDate());
	values.put("endDate", act.getEndDate());
	values.put("status", act.getAge());
	values.put("pic1", act.getPic1());
	values.put("issueTime", act.getIssueTime());
	values.put("updateTime", act.getUpdateTime());
	values.put("place", act.getPlace());

	values.put("activityNum", act.getActivityNum());
	values.put("personNum", act.getPersonNum());
	values.put("serviceGroup", act.getServiceGroup());
	values.put("isAttend", act.getIsAttend());
	return values;
    }

    /**
     * Subset of toContentValues without description, userName, userIco, updateTime, place or
     * personNum.
     */
    private static ContentValues toSummaryValues(CustomerRecord act) {
	ContentValues values = new ContentValues();
	values.put("serviceId", act.getServiceId());
	values.put("serviceName", act.getServiceName());
	values.put("startDate", act.getStartDate());
	values.put("endDate", act.getEndDate());
	values.put("status", act.getAge());
	values.put("pic1", act.getPic1());
	values.put("userId", act.getUserId());
	values.put("issueTime", act.getIssueTime());
	values.put("serviceGroup", act.getServiceGroup());
	values.put("isAttend", act.getIsAttend());
	values.put("activityNum", act.getActivityNum());
	return values;
    }
    
    /**
     * 包含活动的version和top字段
     * 
     * @param act
     * @return
     */
    private static ContentValues toVersionValues(CustomerRecord act) {
	ContentValues values = new ContentValues();
	values.put("serviceId", act.getServiceId());
	values.put("serviceName", act.getServiceName());
	values.put("startDate", act.getStartDate());
	values.put("endDate", act.getEndDate());
	values.put("status", act.getAge());
	values.put("pic1", act.getPic1());
	values.put("userId", act.getUserId());
	values.put("issueTime", act.getIssueTime());
	
	values.put("updateTime", act.getUpdateTime());
	values.put("serviceGroup", act.getServiceGroup());
	values.put("isAttend", act.getIsAttend());
	values.put("activityNum", act.getActivityNum());
	
	values.put("version", act.getVersion());
	values.put("top", act.getTop());
	return values;
    }
}
