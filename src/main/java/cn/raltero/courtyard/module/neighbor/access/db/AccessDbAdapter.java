/*
 * Stores door entries as ItemInfo rows through the Android ContentResolver at one provider URI,
 * matched by the doorid column. toContentValues and queryAll map the same seven fields between
 * ItemInfo and columns, so a field added to one must be added to the other. The reads close their
 * cursor in all cases and log errors instead of throwing.
 */
package cn.raltero.courtyard.module.neighbor.access.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public final class AccessDbAdapter {

	private static AccessDbAdapter instance;
	private ContentResolver resolver;

	private AccessDbAdapter(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Later calls ignore their Context; the resolver comes from the first caller's context.
	 */
	public synchronized static AccessDbAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new AccessDbAdapter(context);
		}
		return instance;
	}

	/**
	 * Column names differ from field names: title goes to name, status to flag, remark to
	 * doorIdStr and count to doorType.
	 */
	private static ContentValues toContentValues(ItemInfo info) {
		ContentValues values = new ContentValues();
		values.put("doorid", info.doorId);
		values.put("name", info.title);
		values.put("flag", info.status);
		values.put("communityId", info.communityId);
		values.put("doorIdStr", info.remark);
		values.put("description", info.description);
		values.put("doorType", info.count);
		return values;
	}

	public Uri insert(ItemInfo info) {
		ContentValues values = toContentValues(info);
		return resolver.insert(ProviderUris.accessUri, values);
	}

	public int update(ItemInfo info) {
		ContentValues values = toContentValues(info);
		// Every row with this doorid is rewritten; the return is the number of rows changed.
		return resolver.update(ProviderUris.accessUri, values,
				"doorid" + " =? ",
				new String[] { String.valueOf(info.doorId) });
	}

	/**
	 * True only when at least one row has this doorid; a failed query yields false, which leads
	 * callers to insert instead of update.
	 */
	public boolean isExist(String accessId) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			String selection = "doorid" + " =? ";
			String[] selectionArgs = { accessId };
			String[] columns = { "doorid" };
			cursor = resolver.query(ProviderUris.accessUri, columns, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.debug("AccessDbAdapter", "isExistAccessById", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Returns null, not an empty list, when the table is empty or the query fails, so callers must
	 * check for null.
	 */
	public List queryAll() {
		List datas = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(ProviderUris.accessUri, null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				datas = new ArrayList();
				do {
					ItemInfo info = new ItemInfo();
					// id
					long accessId = 0;
					// Without a doorid column the id stays 0.
					if (!StringUtils.isEmpty("doorid")
							&& cursor.getColumnIndex("doorid") != -1) {
						accessId = cursor.getLong(cursor
								.getColumnIndex("doorid"));
					}
					info.doorId = accessId;
					// name
					String accessName = CursorUtils.getString(cursor, "name");
					info.title = accessName;
					// FLAG
					int accessFlag = CursorUtils.getInt(cursor, "flag");
					info.status = accessFlag;
					// communityId
					String communityId = CursorUtils.getString(cursor,
							"communityId");
					info.communityId = communityId;
					// doorIdStr
					String doorIdStr = CursorUtils.getString(cursor,
							"doorIdStr");
					info.remark = doorIdStr;
					// description
					String description = CursorUtils.getString(cursor,
							"description");
					info.description = description;
					// doorType
					int doorType = CursorUtils.getInt(cursor, "doorType");
					info.count = doorType;
					datas.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.debug("AccessDbAdapter", "queryAllAccess", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return datas;
	}

	/**
	 * Removes every stored door; the return is the number of rows deleted.
	 */
	public int deleteAll() {
		return resolver.delete(ProviderUris.accessUri, null, null);
	}
}
