/*
 * Reads and writes group-buy rows through the app's ContentResolver against
 * ProviderUris.newgroupbuyUri, using one lazily created adapter obtained from getInstance. Rows
 * map to GroupBuyItem by a fixed layout: the price, salePrice and saledNum columns travel in the
 * first StyleInfo's color, icon and height, and pic1 travels in pictures[0]. readGroupBuy is the
 * read side of that mapping, and getContentValues and batchInsertGroupBuys are the write side, so
 * they must be changed together. The query methods log any exception and close their cursor, and
 * the batch methods log provider failures and return null.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购表 操作类
 */
public final class GroupBuyDbAdapter {
	private static final String TAG = "GroupBuyDbAdapter";

	/**
	 * Taken from the Context given to the first getInstance call; contexts passed to later calls
	 * are ignored.
	 */
	private ContentResolver contentResolver;

	/**
	 * Instance of adapter
	 */
	private static GroupBuyDbAdapter instance = null;

	/**
	 * Instantiates a new group buy db adapter.
	 * 
	 * @param context
	 *            the context
	 */
	private GroupBuyDbAdapter(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * 从Cursor中加载一个商品实体
	 * 
	 * @param cursor
	 * @return
	 */
	private static GroupBuyItem readGroupBuy(Cursor cursor) {
		// Reads the cursor's current row without moving it. Only one style and one picture are
		// filled in, so styles is always a one-element list and pictures a one-element array.
		// updateTime and sequence are not read back.
		GroupBuyItem groupBuyItem = new GroupBuyItem();
		groupBuyItem.id = CursorUtils.getInt(cursor, "id");
		groupBuyItem.name = CursorUtils.getString(cursor, "name");
		groupBuyItem.type = CursorUtils.getInt(cursor, "type");
		groupBuyItem.styles = new ArrayList<StyleInfo>();
		StyleInfo si = new StyleInfo();
		si.color = CursorUtils.getString(cursor, "price");
		si.icon = CursorUtils.getString(cursor, "salePrice");
		si.height = CursorUtils.getInt(cursor, "saledNum");
		groupBuyItem.styles.add(si);
		groupBuyItem.pictures = new String[1];
		groupBuyItem.pictures[0] = CursorUtils.getString(cursor, "pic1");
		groupBuyItem.startTime = CursorUtils.getString(cursor, "startTime");
		groupBuyItem.endTime = CursorUtils.getString(cursor, "endTime");
		return groupBuyItem;
	}

	/**
	 * Gets the single instance of GroupBuyDbAdapter.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of GroupBuyDbAdapter
	 */
	public static synchronized GroupBuyDbAdapter getInstance(Context context) {
		// Synchronized so that concurrent first calls create just one adapter.
		if (instance == null) {
			instance = new GroupBuyDbAdapter(context);
		}
		return instance;
	}

	public int updateGroupBuy(GroupBuyItem item) {
		// Rewrites every column from getContentValues on the row whose id equals item.id and
		// returns the provider's count of updated rows. The id is not among the values, so it
		// never changes. The item must have at least one style and a non-null pictures array,
		// since both are indexed at 0.
		return contentResolver.update(ProviderUris.newgroupbuyUri, getContentValues(item), "id=?",
				new String[] { String.valueOf(item.id) });
	}

	/**
	 * 获取团购列表（type = 1）
	 * 
	 * @return 产品或空
	 */
	public List<GroupBuyItem> getStartedGroupBuys() {
		Cursor cursor = null;
		List<GroupBuyItem> groupBuyList = null;
		try {
			// Sorted by sequence ascending, with ties broken by the newest update_time first.
			cursor = contentResolver.query(ProviderUris.newgroupbuyUri, null, "type = 1 ", null,
					"sequence ASC, update_time DESC");
			// When the query is empty or fails, groupBuyList stays null, so callers must treat
			// null as "no items" rather than expect an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				groupBuyList = new ArrayList<GroupBuyItem>();
				do {
					GroupBuyItem groupBuyItem = GroupBuyDbAdapter.readGroupBuy(cursor);
					if (groupBuyItem != null) {
						groupBuyList.add(groupBuyItem);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException(TAG, "queryGroupBuyStartList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupBuyList;
	}

	private ContentValues getContentValues(GroupBuyItem groupBuyItem) {
		ContentValues values = new ContentValues();
		values.put("name", groupBuyItem.name);
		values.put("type", groupBuyItem.type);
		values.put("price", groupBuyItem.styles.get(0).color);
		values.put("salePrice", groupBuyItem.styles.get(0).icon);
		values.put("saledNum", groupBuyItem.styles.get(0).height);
		values.put("pic1", groupBuyItem.pictures[0]);
		
		values.put("startTime", groupBuyItem.startTime);
		values.put("endTime", groupBuyItem.endTime);
		values.put("update_time", groupBuyItem.updateTime);
		values.put("sequence", groupBuyItem.sequence);
		return values;
	}

	/**
	 * 根据ID判断团购是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasGroupBuy(int id) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(ProviderUris.newgroupbuyUri, new String[] { "id" }, "id=?",
					new String[] { String.valueOf(id) }, null);
			// Any returned row means the id exists. On an exception the error is logged and false
			// is returned, which is the same answer as not found.
			return (cursor != null && cursor.moveToFirst());
		} catch (Exception e) {
			Logger.errorWithException(TAG, "isExistGroupBuy", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 批量添加团购
	 * 
	 * @param result
	 * @return
	 */
	public ContentProviderResult[] batchInsertGroupBuys(List<GroupBuyItem> result) {
		ContentProviderResult[] cpr = null;
		// 创建一个数组对象
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// All inserts are collected first and then applied in one applyBatch call on the provider
		// authority, so the list must be non-null. Unlike getContentValues, this also writes id
		// and accepts a null pictures array, but each item still needs at least one style.
		for (GroupBuyItem info : result) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(ProviderUris.newgroupbuyUri);
			ContentValues values = new ContentValues();
			// 内容赋值
			values.put("id", info.id);
			values.put("name", info.name);
			values.put("type", info.type);
			values.put("price", info.styles.get(0).color);
			values.put("salePrice", info.styles.get(0).icon);
			values.put("saledNum", info.styles.get(0).height);
			values.put("pic1", info.pictures != null ? info.pictures[0]
					: null);
			values.put("startTime", info.startTime);
			values.put("endTime", info.endTime);
			values.put("update_time", info.updateTime);
			values.put("sequence", info.sequence);
			operations.add(builder.withValues(values).build());
		}
		try {
			cpr = contentResolver.applyBatch("cn.raltero.courtyard.provider", operations);
		} catch (RemoteException e) {
			Logger.errorWithException(TAG, "batchInsertGroupBuy Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException(TAG, "batchInsertGroupBuy OperationApplicationException: ", e);
		}
		return cpr;
	}

	/**
	 * 获取未开始的团购
	 * 
	 * @return 产品或空
	 */
	public List<GroupBuyItem> getNotStartedGroupBuys() {
		Cursor cursor = null;
		List<GroupBuyItem> groupBuyList = null;
		
		try {
			// SQLite compares the stored startTime text with the current local time, which it
			// renders as text in year-month-day hour:minute:second order. Only rows whose
			// startTime sorts after that text as a string are returned.
			String selection = "type = 1 AND datetime('now','localtime') < " + "startTime";
			cursor = contentResolver.query(ProviderUris.newgroupbuyUri, null, selection, null, "sequence");
			
			if (cursor != null && cursor.moveToFirst()) {
				groupBuyList = new ArrayList<GroupBuyItem>();
				do {
					GroupBuyItem groupBuyItem = GroupBuyDbAdapter.readGroupBuy(cursor);
					if (groupBuyItem != null) {
						groupBuyList.add(groupBuyItem);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException(TAG, "queryGroupBuyNotStartList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupBuyList;
	}

	/**
	 * 批量删除团购活动数据
	 * 
	 * @param ids
	 */
	public ContentProviderResult[] batchDeleteGroupBuys(List<String> ids) {
		// Builds one delete per id string, each matching on id=?. On success the result array
		// holds one entry per id in input order; if the provider throws, null is returned.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (String id : ids) {
			operations.add(ContentProviderOperation.newDelete(ProviderUris.newgroupbuyUri)
					.withSelection("id=?", new String[] { id }).build());
		}
		ContentProviderResult[] cpr = null;
		try {
			cpr = contentResolver.applyBatch("cn.raltero.courtyard.provider", operations);
		} catch (RemoteException e) {
			Logger.errorWithException(TAG, "batchDeleteIDs Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException(TAG, "batchDeleteIDs OperationApplicationException: ", e);
		}
		return cpr;
	}
}
