/*
 * Stores ride/activity records in a content provider table at ProviderUris.routeUri, with the
 * serviceId column as the row key, and maps each row to and from a ListingDetail whose
 * general-purpose fields hold the table's columns. A process-wide singleton keeps one
 * ContentResolver. Every write goes through toContentValues or a hand-built ContentValues, and
 * every read goes through readRoute. The list queries split rows by whether issuePerson matches
 * the current user id from UserPrefs and by the isAttend column, and sort them by updateTime,
 * newest first.
 */
package cn.raltero.courtyard.module.neighbor.ride.c;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.ListingDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动DbAdapter
 */
public final class RouteDbAdapter {
	
	// 单例instance
	private static RouteDbAdapter instance;
	// ContentResolver
	private ContentResolver contentResolver;
	
	// 方法：单例方法
    public static synchronized RouteDbAdapter getInstance(Context context) {
        // Only the first caller's context is used to get the resolver; later contexts are ignored
        // once the instance exists.
        if (instance == null) {
            instance = new RouteDbAdapter(context);
        }
        return instance;
    }
	// 私有构造函数
	private RouteDbAdapter(Context context) {
		contentResolver = context.getContentResolver();
	}
	//删除一次活动
	public int deleteByServiceId(String serviceId){
		// Returns the provider's count of deleted rows, which is 0 when no row has this serviceId.
		return contentResolver.delete(ProviderUris.routeUri, "serviceId=?",
				new String[] { serviceId });
	}
	
	// 插入数据
	public Uri insertRoute(ListingDetail route) {
		// Writes every mapped column, including updateTime taken from getOwner.
		ContentValues cValues = toContentValues(route);
		return contentResolver.insert(ProviderUris.routeUri, cValues);
	}
	
	public ListingDetail queryRouteById(int serviceId) {
		Cursor cursor = null;
		ListingDetail route = null;
		try {
			cursor = contentResolver.query(ProviderUris.routeUri, null, "serviceId" + "=?", new String[] { String.valueOf(serviceId) }, null);
			// If several rows share the serviceId, only the first one the provider returns is
			// read.
			if (cursor != null && cursor.moveToFirst()) {
				route = readRoute(cursor);
			}
		} catch (Exception e) {
			Logger.errorWithException("RouteDbAdapter", "queryRouteById", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null means there was no matching row or the query threw; the two cases are not told
		// apart.
		return route;
	}
	
	/**
	 * 查询我发布的活动列表，利用issuePerson 是本人的
	 */
	public List queryMyRouteList() {
		Cursor cursor = null;
		List mList = null;
		String userId = UserPrefs.getInstance().getUserId();
		try {
			// The user id is put straight into the selection text rather than bound as an
			// argument, so the provider's SQL compares it as written.
			String sel = "issuePerson" + " = " + userId;
			cursor = contentResolver.query(ProviderUris.routeUri, null, sel, null, "updateTime" + " DESC ");
			if (cursor != null && cursor.moveToFirst()) {
				// The list is created only when at least one row exists, so callers get null
				// instead of an empty list. If readRoute throws partway through, the rows read so
				// far are still returned.
				mList = new ArrayList();
				do {
					ListingDetail route = readRoute(cursor);
					if (route != null) {
						mList.add(route);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("RouteDbAdapter", "queryMyRouteList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;
	}
	/**
	 * 活动column
	 * @param careflag  不为0时按isHaveCare过滤
	 * @param begTime   开始日期下限，与endTime都不为空时才过滤
	 * @param endTime   开始日期上限
	 */
	public List queryRouteInfoList(int careflag,String begTime,String endTime) {       //查询其他人发布的活动，利用issuePerson 不是本人的并且尚未参加
		Cursor cursor = null;
		List mList = null;
		String userId = UserPrefs.getInstance().getUserId();
		try {
			String sel = "issuePerson" + " != " + userId
					+ " AND " + "isAttend" + " = 0 ";
			String[] selArgs = null;
			// For example, careflag 2 adds "AND isHaveCare=2"; careflag 0 leaves isHaveCare
			// unfiltered.
			if (careflag !=0){
				sel=sel+" AND " + "isHaveCare"+"="+careflag;
			}
			// The date range is applied only when both bounds are non-empty. If either is missing,
			// selArgs stays null and the selection has no placeholders.
			if(!StringUtils.isEmpty(begTime)&&!StringUtils.isEmpty(endTime)){
				sel=sel+" AND "+"startDate"+"  >=  ?" + " AND " + "startDate" + " <= ?";
				selArgs = new String[] { begTime, endTime };
			}
			cursor = contentResolver.query(ProviderUris.routeUri, null, sel, selArgs,
							"updateTime" + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				mList = new ArrayList();
				do {
					ListingDetail route = readRoute(cursor);
					if (route != null) {
						mList.add(route);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("RouteDbAdapter", "queryRouteInfoList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;
	}
	public void updateIsRead(String serviceId,int isread){
		ContentValues cValues = new ContentValues();
		cValues.put("isread", isread);
		contentResolver.update(ProviderUris.routeUri, cValues, "serviceId" + "=?", new String[] { String.valueOf(serviceId) });
	}
	// 批量插入数据
	public ContentProviderResult[] batchInsertRoute(List lists) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Each element is cast to ListingDetail, so any other element type throws
		// ClassCastException before the batch is sent.
		for (int i = 0, size = lists.size(); i < size; i++) {
			ListingDetail route = (ListingDetail) lists.get(i);
			operations.add(ContentProviderOperation.newInsert(ProviderUris.routeUri).withValues(toContentValues(route)).build());
		}
		ContentProviderResult[] results = null;
		try {
			// On either checked exception the failure is logged and null is returned. When the
			// batch succeeds, each operation has one result, in list order.
			results = contentResolver.applyBatch("cn.raltero.courtyard.provider", operations);
		} catch (RemoteException e) {
			Logger.errorWithException("RouteDbAdapter", "batchInsertRoute Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException("RouteDbAdapter", "batchInsertRoute OperationApplicationException: ", e);
		}
		return results;
	}
	
	//更新 所有字段都更新
	public int updateRoute(ListingDetail route) {
		final ContentValues v = toContentValues(route);
		// The row is matched by getType, which holds serviceId in this mapping; every column from
		// toContentValues is overwritten.
		return contentResolver.update(ProviderUris.routeUri, v, "serviceId" + "=?", new String[] { String.valueOf(route.getType()) });
	}
	
	//他人发布且已参加的活动
	public List queryOtherRouteList() {
		Cursor cursor = null;
		List mList = null;
		String userId = UserPrefs.getInstance().getUserId();
		try {
			// Unlike queryMyRouteList, the user id here is bound as a selection argument, and only
			// rows with a non-zero isAttend are kept.
			String sel = "issuePerson" + " !=? AND " + "isAttend" + " != 0";
			cursor = contentResolver.query(ProviderUris.routeUri, null, sel, new String[] {userId}, "updateTime" + " DESC ");
			if (cursor != null && cursor.moveToFirst()) {
				mList = new ArrayList();
				do {
					ListingDetail route = readRoute(cursor);
					if (route != null) {
						mList.add(route);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("RouteDbAdapter", "queryOtherRouteList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;
	}
	
	// 判断是否存在
	public boolean isExistRoute(int serviceId) {
		Cursor cursor = null;
		boolean IsExist = false;
		try {
			// Only the key column is projected, because the result depends only on whether a first
			// row exists.
			cursor = contentResolver.query(ProviderUris.routeUri, new String[] { "serviceId" },
					"serviceId" + "=?",
					new String[] { String.valueOf(serviceId) }, null);
			if (cursor != null) {
				if(cursor.moveToFirst()) {
					IsExist = true;
				}
			}
		} catch (Exception e) {
			Logger.errorWithException("RouteDbAdapter", "isExistRoute", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return IsExist;
	}
	
	public ContentProviderResult[] batchDeleteIDs(List ids) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0, size = ids.size(); i < size; i++) {
			// Each id must be a String, and each produces its own delete operation; ids with no
			// matching row just delete nothing.
			ops.add(ContentProviderOperation.newDelete(ProviderUris.routeUri)
					.withSelection("serviceId" + "=?",
									new String[] { (String) ids.get(i) })
					.build());
		}
		ContentProviderResult[] results = null;
		try {
			results = contentResolver.applyBatch(
					"cn.raltero.courtyard.provider", ops);
		} catch (RemoteException e) {
			Logger.errorWithException("RouteDbAdapter",
					"batchDeleteIDs Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException("RouteDbAdapter",
					"batchDeleteIDs OperationApplicationException: ", e);
		}
		return results;
	}
	/***
	 * 更新活动的时候更新数据库
	 * @param route
	 */
	public int updateRouteContent(ListingDetail route){
		ContentValues values=new ContentValues();
		// Only these columns are rewritten; description, personTotal and isread keep their stored
		// values.
		values.put("serviceId", route.getType());
		values.put("name", route.getTitle());
		values.put("startDate", route.getImage());
		values.put("isHaveCare", route.getCount());
		values.put("isAttend", route.getTotal());
		values.put("brief", route.getSummary());
		// The column-to-getter pairs follow the same field mapping as toContentValues, so both
		// updates agree on which ListingDetail field holds each column.
		values.put("issuePerson", route.getStatus());    // 这里的 status 是 issuePerson
		values.put("pic1", route.getDate());
		values.put("updateTime", route.getOwner());     // 这里的 owner 代表 updatetime
		int update = contentResolver.update(ProviderUris.routeUri, values,
				"serviceId" + "=?", new String[] { String.valueOf(route.getType()) });
		return update;
	}
	
	/**
	 * 通过Cursor对象创建Route对象
	 * 
	 * @param cursor
	 * @return route
	 */
	private static ListingDetail readRoute(Cursor cursor) {
		// The row is copied into ListingDetail fields by column name: type holds serviceId, image
		// holds startDate, level holds personTotal, total holds isAttend, status holds
		// issuePerson, count holds isHaveCare and flag holds isread. updateTime is not read back,
		// so the owner field is not set here.
		ListingDetail route = new ListingDetail();
		route.setType(CursorUtils.getInt(cursor, "serviceId"));
		route.setTitle(CursorUtils.getString(cursor, "name"));
		route.setImage(CursorUtils.getString(cursor, "startDate"));
		route.setSummary(CursorUtils.getString(cursor, "brief"));
		route.setLocation(CursorUtils.getString(cursor, "description"));
		route.setLevel(CursorUtils.getInt(cursor, "personTotal"));
		route.setTotal(CursorUtils.getInt(cursor, "isAttend"));
		route.setStatus(CursorUtils.getInt(cursor, "issuePerson"));
		route.setDate(CursorUtils.getString(cursor, "pic1"));
		route.setCount(CursorUtils.getInt(cursor, "isHaveCare"));
		route.setFlag(CursorUtils.getInt(cursor, "isread"));
		return route;
	}
	
	/**
	 * 更新记录中的参加状态isAttend
	 * @param route
	 * @return int
	 */
	public int updateAttend(ListingDetail route) {
		ContentValues values = new ContentValues();
		// serviceId is rewritten with the same value it is matched on, so the key stays unchanged
		// while isAttend is updated.
		values.put("serviceId", route.getType());
		values.put("isAttend", route.getTotal());
		int result = contentResolver.update(ProviderUris.routeUri, values, "serviceId" + "=?", new String[] { String.valueOf(route.getType()) });
		return result;
	}
	
	/**
	 * This mirrors readRoute column by column and also adds updateTime from getOwner. Insert,
	 * batch insert and full update all use it, so a change to the mapping must also be made in
	 * readRoute and updateRouteContent.
	 */
	private static ContentValues toContentValues(ListingDetail route){
		ContentValues values = new ContentValues();
		values.put("serviceId", route.getType());
		values.put("name", route.getTitle());
		values.put("startDate", route.getImage());
		values.put("brief", route.getSummary());
		values.put("description", route.getLocation());
		values.put("personTotal", route.getLevel());
		values.put("isAttend", route.getTotal());
		values.put("issuePerson", route.getStatus());
		values.put("pic1", route.getDate());
		values.put("isHaveCare", route.getCount());
		values.put("isread", route.getFlag());
		values.put("updateTime", route.getOwner());
		return values;
	}

}
