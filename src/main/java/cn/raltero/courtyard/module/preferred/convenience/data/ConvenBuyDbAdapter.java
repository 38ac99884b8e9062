/*
 * Stores and reads "便利惠" goods as rows behind ProviderUris.newgroupbuyUri through one shared
 * ContentResolver. The writes (updateGoods, batchInsert) flatten a GroupBuyItem into columns: the
 * first StyleInfo's color, icon and height go to "price", "salePrice" and "saledNum", and the
 * first picture goes to "pic1". parseCursor maps these back, so items read here always carry
 * exactly one StyleInfo and a one-element pictures array. The two list queries filter on type = 2,
 * while exists, updateGoods and batchDelete match rows by id alone. Query failures and the batch
 * calls' RemoteException or OperationApplicationException are logged and turned into null or
 * false.
 */
package cn.raltero.courtyard.module.preferred.convenience.data;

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
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         Description:<br>
 *         便利惠买数据库
 */
public final class ConvenBuyDbAdapter {
	
	/**
	 * Created lazily by getInstance and kept in a static field, so the first caller's Context
	 * decides the resolver used from then on.
	 */
	private static ConvenBuyDbAdapter instance;

	/**
	 * Only the ContentResolver is kept, not the Context passed in.
	 */
	private ContentResolver resolver;

	private ConvenBuyDbAdapter(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return ConvenBuyDbAdapter实例
	 */
	public static synchronized ConvenBuyDbAdapter getInstance(Context context) {
		// Synchronized on the class so concurrent first calls build a single instance; later calls
		// ignore their context argument.
		if (instance == null) {
			instance = new ConvenBuyDbAdapter(context);
		}
		return instance;
	}
	
	/**
	 * 修改商品
	 * 
	 * @param item
	 * @return int update item
	 */
	public int updateGoods(GroupBuyItem item) {
		ContentResolver resolver = this.resolver;
		Uri uri = ProviderUris.newgroupbuyUri;
		// Needs at least one entry in item.styles and item.pictures, because get(0) or [0] on an
		// empty one throws before any update runs. The id column is not written; it only selects
		// the row.
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", item.name);
		initialValues.put("type", item.type);
		initialValues.put("classId", item.classId);
		initialValues.put("price", item.styles.get(0).color);
		initialValues.put("salePrice", item.styles.get(0).icon);
		initialValues.put("saledNum", item.styles.get(0).height);
		initialValues.put("pic1", item.pictures[0]);
		initialValues.put("startTime", item.startTime);
		initialValues.put("endTime", item.endTime);
		initialValues.put("sequence", item.sequence);
		
		// Returns the number of rows the provider reports as changed. For example, item.id 15
		// becomes the argument "15" for "id=?", giving 0 when no such row exists.
		return resolver.update(uri, initialValues, "id=?", new String[] { String.valueOf(item.id) });
	}
	
	/**
	 * 查询商品
	 * 
	 * @return List<GroupBuyItem>
	 */
	public List queryAllGoods() {
		List<GroupBuyItem> list = null;
		Cursor cursor = null;
		try {
			// Only rows with type = 2 are returned, whatever their classId; the null projection
			// returns every column for parseCursor.
			cursor = resolver.query(ProviderUris.newgroupbuyUri, null, "type = 2", null, null);

			// moveToFirst fails on an empty cursor, so list stays null. Callers get null both for
			// no rows and for a failed query, and never an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<GroupBuyItem>();
				do {
					GroupBuyItem item = parseCursor(cursor);
					if (item != null) {
						list.add(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "queryConvenBuyList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据类型查询商品
	 * 
	 * @return List<GroupBuyItem>
	 */
	public List queryByClassId(int classId) {
		List<GroupBuyItem> list = null;
		Cursor cursor = null;
		try {
			// classId is bound as a selection argument rather than joined into the string; the
			// type = 2 filter is the same as in queryAllGoods.
			cursor = resolver.query(ProviderUris.newgroupbuyUri, null, "type = 2 AND classId=?", new String[] { String.valueOf(classId)}, null);

			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<GroupBuyItem>();
				do {
					GroupBuyItem item = parseCursor(cursor);
					if (item != null) {
						list.add(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "queryConvenBuyByClassId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 批量插入商品数据
	 * 
	 * @param list
	 * @return 结果集
	 */
	public ContentProviderResult[] batchInsert(List list) {
		Uri AdinfoUri = ProviderUris.newgroupbuyUri;
		ContentProviderResult[] mResult = null;

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Unchecked cast, so each element must be a GroupBuyItem with at least one style and one
		// picture. Unlike updateGoods, the id column is written explicitly here.
		for (GroupBuyItem item : (List<GroupBuyItem>) list) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(AdinfoUri);
			ContentValues initialValues = new ContentValues();
			initialValues.put("id", item.id);
			initialValues.put("name", item.name);
			initialValues.put("type", item.type);
			initialValues.put("classId", item.classId);
			initialValues.put("price", item.styles.get(0).color);
			initialValues.put("salePrice", item.styles.get(0).icon);
			initialValues.put("saledNum", item.styles.get(0).height);
			initialValues.put("pic1", item.pictures[0]);
			initialValues.put("startTime", item.startTime);
			initialValues.put("endTime", item.endTime);
			initialValues.put("sequence", item.sequence);
			operations.add(builder.withValues(initialValues).build());
		}
		try {
			// All inserts go to the provider in a single applyBatch call, and an empty list still
			// makes the call with no operations. On either caught exception the error is logged
			// and null is returned, so callers must check before reading results.
			mResult = this.resolver.applyBatch("cn.raltero.courtyard.provider", operations);
		} catch (RemoteException e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "batchInsertAdvert Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "batchInsertAdvert OperationApplicationException: ", e);
		}
		return mResult;
	}
	
	/**
	 * 判断是否存在此商品
	 * 
	 * @return 是否存在商品
	 */
	public boolean exists(int goodId) {
		boolean exist = false;
		Cursor cursor = null;
		try {
			// The projection is only the id column, because only the presence of a row matters; a
			// failed query is logged and reported as false.
			cursor = resolver.query(ProviderUris.newgroupbuyUri, new String[] { "id" }, "id=?", new String[] { String.valueOf(goodId) }, null);

			if (cursor != null && cursor.moveToFirst()) {
				exist = true;
			}
		} catch (Exception e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "isExistConvenBuy", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	
	/**
	 * 批量删除商品
	 * 
	 * @param goodList 商品id列表
	 * @return 结果集
	 */
	public ContentProviderResult[] batchDelete(List goodList) {

		Uri goodUri = ProviderUris.newgroupbuyUri;
		ContentProviderResult[] mResult = null;

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Elements must be id strings, not GroupBuyItem objects. Each becomes its own delete with
		// "id=?", so an id with no matching row deletes nothing.
		for (String goodId : (List<String>) goodList) {
			operations.add(ContentProviderOperation.newDelete(goodUri).withSelection("id=?", new String[] { goodId }).build());
		}

		try {
			mResult = this.resolver.applyBatch("cn.raltero.courtyard.provider", operations);
		} catch (RemoteException e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "batchDeleteAdvert Exception: ", e);
		} catch (OperationApplicationException e) {
			Logger.errorWithException("ConvenBuyDbAdapter", "batchDeleteAdvert OperationApplicationException: ", e);
		}

		return mResult;

	}
	
	/**
	 * 解析cursor成商品对象
	 * 
	 * @param cursor
	 * @return GroupBuyItem
	 */
	private static GroupBuyItem parseCursor(Cursor cursor) {
		// Columns are read by name through CursorUtils, so the cursor must include every column
		// listed below.
		GroupBuyItem item = new GroupBuyItem();
		// 通过Cursor获取数据
		item.id = CursorUtils.getInt(cursor, "id");
		item.name = CursorUtils.getString(cursor, "name");
		item.type = CursorUtils.getInt(cursor, "type");
		item.classId = CursorUtils.getString(cursor, "classId");
		// Rebuilds the single StyleInfo that the writes took price, salePrice and saledNum from,
		// using the same field-to-column pairing.
		item.styles = new ArrayList<StyleInfo>(); 
		StyleInfo styleInfo = new StyleInfo();
		styleInfo.color = CursorUtils.getString(cursor, "price");
		styleInfo.icon = CursorUtils.getString(cursor, "salePrice");
		styleInfo.height = CursorUtils.getInt(cursor, "saledNum");
		item.styles.add(styleInfo);
		item.pictures = new String[1];
		item.pictures[0] = CursorUtils.getString(cursor, "pic1");
		item.startTime = CursorUtils.getString(cursor, "startTime");
		item.endTime = CursorUtils.getString(cursor, "endTime");
		item.sequence = CursorUtils.getInt(cursor, "sequence");
		return item;
	}

}
