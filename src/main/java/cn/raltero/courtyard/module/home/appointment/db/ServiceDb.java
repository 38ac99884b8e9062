/*
 * Stores the appointment service list as GridItem rows behind ProviderContract.APPOINTMENT_URI,
 * with one shared instance holding the first caller's ContentResolver. Items are keyed by
 * GridItem.position in the id column, and name, image, desc, version and seqId map to the name,
 * type, icon, version and seqId columns. A per-row isRead flag is cleared to 0 by updateItem and
 * set to 1 by markRead, and queryItems returns it in GridItem.height. Queries log errors and
 * return null or false, while writes and deletes pass errors to the caller.
 */
package cn.raltero.courtyard.module.home.appointment.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.db.CursorUtil;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.provider.ProviderContract;
import cn.raltero.courtyard.module.model.GridItem;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public final class ServiceDb {

	private ContentResolver resolver;

	/**
	 * Created lazily by getInstance; the context of the first call decides which resolver every
	 * later caller uses.
	 */
	private static ServiceDb instance;

	// =========================== 函数定义 ============================= //

	private ServiceDb(Context context) {
		resolver = context.getContentResolver();
	}

	public static synchronized ServiceDb getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceDb(context);
		}

		return instance;
	}

	// =========================== 下面的方法用于操作表 ============================= //

	// 添加
	public final Uri insertItem(GridItem item) {
		ContentResolver resolver = this.resolver;
		Uri uri = ProviderContract.APPOINTMENT_URI;
		ContentValues contentvalues = new ContentValues();
		// position is the item's key and becomes the id column; isRead is not written on insert.
		contentvalues.put("id", Integer.valueOf(item.position));
		contentvalues.put("name", item.name);
		contentvalues.put("type", item.image);
		contentvalues.put("icon", item.desc);
		contentvalues.put("version", Integer.valueOf(item.version));
		contentvalues.put("seqId", Integer.valueOf(item.seqId));
		return resolver.insert(uri, contentvalues);
	}

	// 更新
	/** 返回:成功修改的条目数 */
	public final int updateItem(GridItem item) {
		ContentResolver resolver = this.resolver;
		Uri uri = ProviderContract.APPOINTMENT_URI;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("id", Integer.valueOf(item.position));
		contentvalues.put("name", item.name);
		contentvalues.put("type", item.image);
		contentvalues.put("icon", item.desc);
		contentvalues.put("version", Integer.valueOf(item.version));
		// Every update resets isRead to 0, so a changed item reads as unread until markRead runs
		// for its id.
		contentvalues.put("isRead", Integer.valueOf(0));
		contentvalues.put("seqId", Integer.valueOf(item.seqId));
		return resolver.update(uri, contentvalues, "id=?",
				new String[] { String.valueOf(item.position) });
	}

	/** 返回:成功修改的条目数 */
	public final int markRead(int serverId) {
		ContentResolver resolver = this.resolver;
		Uri uri = ProviderContract.APPOINTMENT_URI;
		ContentValues contentvalues = new ContentValues();
		// Only isRead is written; a serverId with no row changes nothing and returns 0.
		contentvalues.put("isRead", Integer.valueOf(1));
		return resolver.update(uri, contentvalues, "id=?",
				new String[] { String.valueOf(serverId) });
	}

	// 查询
	public final List<GridItem> queryItems() {
		Cursor c = null;
		List items = null;

		try {
			// 查询表里全部数据
			c = resolver.query(ProviderContract.APPOINTMENT_URI, null, null, null, "seqId ASC ");

			// Rows are ordered by seqId ascending, so the list follows the stored sequence rather
			// than the id. No rows, a null cursor or an exception leave null, not an empty list.
			if (c != null && c.moveToFirst()) {
				items = new ArrayList<GridItem>();

				do {
					GridItem item = new GridItem();
					// version and seqId are not read back, so those GridItem fields are left unset
					// in the result.
					item.position = CursorUtil.getInt(c, "id");

					item.name = CursorUtil.getString(c, "name");
					item.image = CursorUtil.getString(c, "type");
					item.desc = CursorUtil.getString(c, "icon");
					// isRead is returned in height: 0 after updateItem, 1 after markRead.
					item.height = CursorUtil.getInt(c, "isRead");

					items.add(item);
				} while (c.moveToNext());

			} else {
				// 如果没有数据,返回null
				items = null;
			}
		} catch (Exception e) {
			Logger.errorWithException("AppointmentDbAdapter", "queryDataList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return items;
	}

	// 查询主键ID是否在数据库已存在
	public final boolean exists(int serverId) {
		Cursor c = null;
		boolean exists = false;

		try {
			c = resolver.query(ProviderContract.APPOINTMENT_URI,
					new String[] { "id" }, "id=?",
					new String[] { String.valueOf(serverId) }, null);

			// true when at least one row has this id; a failed query is logged and returns false.
			exists = c != null && c.moveToFirst();
		} catch (Exception e) {
			Logger.errorWithException("AppointmentDbAdapter", "isExistData", e);
		} finally {
			if (c != null ) {
				c.close();
			}
		}

		return exists;
	}
	
	// 查询所有ID与version
	public final ArrayList<IdVersion> queryIds() {
		Cursor c = null;
		ArrayList<IdVersion> result = null;

		try {
			// 查询表里全部数据
			c = resolver.query(ProviderContract.APPOINTMENT_URI, null, null, null, "id DESC ");

			// The query fetches every column, ordered by id descending, but only id and version
			// are read. No rows or an exception leave result null.
			if (c != null && c.moveToFirst()) {
				result = new ArrayList<IdVersion>();

				do {
					IdVersion idVersion = new IdVersion();
					idVersion.id = CursorUtil.getInt(c, "id");
					idVersion.version = CursorUtil.getInt(c, "version");

					result.add(idVersion);
				} while (c.moveToNext());

			} else {
				result = null;
			}
		} catch (Exception e) {
			Logger.errorWithException("AppointmentDbAdapter", "queryIdsList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;
	}

	/** 返回:成功修改的条目数 */
	public final int deleteById(String id) {
		// Takes the id as a String, unlike the int ids used elsewhere, and binds it directly as
		// the selection argument.
		return resolver.delete(ProviderContract.APPOINTMENT_URI, "id =? ", new String []{id});
	}
	
	/** 返回:成功修改的条目数 */
	public final int deleteAll() {
		// A null selection deletes every row in the table.
		return resolver.delete(ProviderContract.APPOINTMENT_URI, null, null);
	}
}
