/*
 * Stores news items as rows of a content provider table reached through ProviderUris.newsUri, with
 * info_id as the key. toContentValues turns an AdvertBanner into a row, and queryNewList turns
 * rows back into AdvertBanner objects. Other methods delete, update, batch insert, count unread
 * rows, check existence, list ids with versions and mark rows read. One shared instance keeps the
 * ContentResolver of the first context passed to getInstance. Query methods catch and log any
 * exception, close the cursor, and return null, 0 or false instead of throwing; batchInsertNew
 * catches only the two checked batch exceptions, and the other write methods catch nothing.
 */
package cn.raltero.courtyard.module.home.news.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AdvertBanner;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

public final class NewsDbAdapter {
	
	/**
	 * Created on the first getInstance call; later calls return it unchanged and ignore their
	 * context argument.
	 */
	private static NewsDbAdapter instance;
	private ContentResolver resolver;
	
	private NewsDbAdapter(Context context){
		resolver = context.getContentResolver();
	}

	/**
	 * Synchronized so two threads calling at once cannot each build an instance.
	 */
	public synchronized static NewsDbAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new NewsDbAdapter(context);
		}
		return instance;
	}	
	
	/**
	 * 操作组合成ContentValues
	 */
	private static ContentValues toContentValues(AdvertBanner advertBanner) {
		// These column names must match the ones queryNewList reads back. version is written here
		// but not read there, so listed objects do not carry it.
		ContentValues values = new ContentValues();
		values.put("info_id", advertBanner.getInfoId());
		values.put("create_time", advertBanner.getCreateTime());
		values.put("exp", advertBanner.getExp());
		values.put("issur_person", advertBanner.getIssuePerson());
		values.put("title", advertBanner.getTitle());
		values.put("top_flg", advertBanner.getTopFlag());
		values.put("type", advertBanner.getType());
		values.put("update_time", advertBanner.getUpdateTime());
		values.put("read_status",advertBanner.getReadStatus());
		values.put("version", advertBanner.getVersion());
		return values;
	}

	/**
	 * 删除所有新闻
	 */
	public int deleteAll(){
		// A null where clause matches every row; the return value is the number of rows deleted.
		return resolver.delete(ProviderUris.newsUri, null, null);
	}
	
	/**
	 * 根据相关ID删除新闻
	 */
	public int deleteById(String newsId) {
		// newsId is bound to the ? placeholder; the result is 0 when no row has that info_id.
		return resolver.delete(ProviderUris.newsUri, "info_id=?", new String[]{ newsId });
	}
	
	/**
	 * 按最新时间、置顶查出limit条新闻
	 */
	public List queryNewList(int limit) {
    	// Stays null when the cursor is null or empty or the query throws, so callers get null
    	// rather than an empty list.
    	List advertList = null;
		Cursor cursor = null; 
		try {
			// The limit rides on the sort clause; with limit 30 it reads "top_flg DESC,
			// update_time DESC LIMIT 30", so pinned rows come first, then the most recently
			// updated.
			cursor = resolver.query(ProviderUris.newsUri, null,
					null, null, "top_flg DESC, update_time DESC LIMIT " + limit);
			if (null != cursor && cursor.moveToFirst()) {
				advertList = new ArrayList();
				do {
					AdvertBanner advertBanner = new AdvertBanner();
					advertBanner.setInfoId(CursorUtils.getString(cursor, "info_id"));
					advertBanner.setCreateTime(CursorUtils.getString(cursor, "create_time"));
					advertBanner.setExp(CursorUtils.getString(cursor, "exp"));
					advertBanner.setIssuePerson(CursorUtils.getString(cursor, "issur_person"));
					advertBanner.setTitle(CursorUtils.getString(cursor, "title"));
					advertBanner.setTopFlag(CursorUtils.getInt(cursor, "top_flg"));
					advertBanner.setType(CursorUtils.getString(cursor, "type"));
					advertBanner.setUpdateTime(CursorUtils.getString(cursor, "update_time"));
					advertBanner.setReadStatus(CursorUtils.getInt(cursor, "read_status"));
					advertList.add(advertBanner);
				}while(cursor.moveToNext());
			}
		} catch (Exception e){
			Logger.errorWithException("NewsDbAdapter", "queryNewList", e);
		} finally {
			// Runs on success and on exception, so the cursor is closed on every path.
			if(cursor != null) cursor.close();
		}
		return advertList;
	}
	
	/**
	 * 按id更新新闻信息
	 */
	public void updateNew(AdvertBanner advertBanner) {
		// Every column from toContentValues is written, including read_status and version, so the
		// banner's own values replace whatever the row held.
		resolver.update(ProviderUris.newsUri, toContentValues(advertBanner), "info_id=?", 
			new String[] { advertBanner.getInfoId() });
	}
	
	/**
	 * 批量插入新闻
	 */
	public ContentProviderResult[] batchInsertNew(List news) {
		// Remains null if the batch throws one of the two caught exceptions.
		ContentProviderResult[] results = null;
		ArrayList<ContentProviderOperation> provider = new ArrayList<ContentProviderOperation>();
		// Each element is cast to AdvertBanner; any other type throws before applyBatch runs, so
		// nothing is inserted. An empty list gives an empty batch.
		for (Object o : news) {
			AdvertBanner advertBanner = (AdvertBanner) o;
			provider.add(ContentProviderOperation.newInsert(ProviderUris.newsUri)
				.withValues(toContentValues(advertBanner)).build());
		}
		try {
			// The authority string must be the one that owns newsUri; the operations run in list
			// order, with one result per insert.
			results = resolver.applyBatch("cn.raltero.courtyard.provider", provider);
		} catch (RemoteException e) {
			Logger.errorWithException("NewsDbAdapter", "batchInsertNew Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException("NewsDbAdapter", "batchInsertNew OperationApplicationException: ", e);
		}
		return results;
	}
	
	/**
	 * 未读消息数量
	 */
	public int countUnread() {
		Cursor query = null;
		// Stays 0 if the query returns null or throws.
		int count = 0;
		try {
			// Unread means read_status equals 0, the opposite of the 1 written by markAsRead; the
			// value is bound as the string "0".
			query = resolver.query(ProviderUris.newsUri,
					null, "read_status=?", new String[]{String.valueOf(0)}, null);
			// 关闭游标前读取数量
			if (query != null) count = query.getCount();
		} catch (Exception e) {
			Logger.errorWithException("NewsDbAdapter", "queryNewList", e);
		} finally {
			if(query != null) query.close();
		}
		return count;
	}

	/**
	 * 判断新闻是否存在
	 */
	public boolean isExistNew(String id) {
		boolean isExist = false;
		Cursor cursor = null; 
		try {
			// Only info_id is projected, since a single row is enough to answer true.
			cursor = resolver.query(ProviderUris.newsUri,
					new String[] { "info_id" }, "info_id=?",
					new String[] { id }, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					isExist = true;
				}
			}
		} catch (Exception e){
			Logger.errorWithException("NewsDbAdapter", "isExistNew", e);
		} finally {
			if(null!= cursor)cursor.close(); 
		}
		return isExist;
	}
	
	/**
	 * 查询所有新闻ID及版本
	 */
	public ArrayList queryNewIds() {
		ArrayList ids = null;
		Cursor cursor = null; 
		try {
			// Only id and version are fetched, sorted by info_id descending; the list stays null
			// when there are no rows.
			cursor = resolver.query(ProviderUris.newsUri, new String[] { "info_id", "version" }, 
					null, null, "info_id DESC ");
			if (null != cursor && cursor.moveToFirst()) {
				ids = new ArrayList();
				do {
					IdVersion idVersion = new IdVersion();
					// info_id is read here as an int, while the other methods bind it as a String.
					idVersion.id = CursorUtils.getInt(cursor, "info_id");
					idVersion.version = CursorUtils.getInt(cursor, "version");
					ids.add(idVersion);
				}while(cursor.moveToNext());
			}
		} catch (Exception e){
			Logger.errorWithException("NewsDbAdapter", "queryNewIdsList", e);
		} finally {
			if(null!= cursor)cursor.close(); 
		}
		return ids;
	}
	
	/**
	 * 标记已读
	 */
	public void markAsRead(String id) {
		ContentValues values = new ContentValues();
		// 1 marks the row read, which takes it out of countUnread.
		values.put("read_status", 1);
		resolver.update(ProviderUris.newsUri, values, "info_id=?", 
				new String[] { String.valueOf(id) });
	}
	
}
