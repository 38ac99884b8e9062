/*
 * Wraps a ContentResolver to read and write cached page records at ProviderUris.pagesUri, where
 * each record is keyed by its CONVENIENTID column. A single instance is created lazily from the
 * first Context passed to getInstance, and later contexts are ignored. Insert and update both
 * build their values through toContentValues, so they write the same eight columns. Reads return
 * either IdVersion pairs, used for version comparison, or partly filled PageItem objects, used for
 * display. The query methods catch every exception, log it, close the cursor and return null or
 * false instead of throwing.
 */
package cn.raltero.courtyard.module.home.pages.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.PageItem;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存管理适配器
 * 
 *
 */
public final class PageDbAdapter {

	/**
	 * Taken from the context given to the first getInstance call; every query and write goes
	 * through it.
	 */
	private ContentResolver resolver;
	private static PageDbAdapter instance = null;

	/**
	 * 初始化上下文
	 * 
	 * @param context
	 *            初始化容器
	 */
	private PageDbAdapter(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return 单例
	 */
	public static synchronized PageDbAdapter getInstance(Context context) {
		// The method is synchronized, so only one instance is ever built; the context of any later
		// call is not used.
		if (null == instance) {
			instance = new PageDbAdapter(context);
		}
		return instance;
	}
	/**
	 * 新建ContentValues
	 * 
	 * @param item
	 * @return ContentValues
	 */
	private static ContentValues toContentValues(PageItem item) {
		// updatePage reuses this map, so an update rewrites all eight columns from the item, not
		// just the changed ones; the column names must match those the query methods read back.
		ContentValues values = new ContentValues();
		values.put("name", item.name);
		values.put("CONVENIENTID", item.convenientId);
		values.put("address", item.address);
		values.put("tel", item.phone);
		values.put("category", item.category);
		values.put("version", item.version);
		values.put("isCommonUse", item.isCommonUse);
		values.put("categoryName", item.categoryName);
		return values;
	}

	// 删除指定id的记录
	public final int deletePageById(String rpid) {
		// The id is bound as a string selection argument; the result is the number of rows the
		// provider reports as deleted.
		return resolver.delete(ProviderUris.pagesUri, "CONVENIENTID =? ",
				new String[] { rpid });
	}

	/**
	 * 插入新的记录
	 * 
	 * @param item
	 * @return
	 */
	public final Uri insertPage(PageItem item) {

		return resolver.insert(ProviderUris.pagesUri, toContentValues(item));
	}

	/**
	 * 查询本地缓存的id及版本信息
	 * 
	 * @return 查询版本信息
	 */
	public final ArrayList queryPageIds() {
		Cursor c = null;
		ArrayList list = null;
		try {
			// Reads all columns, highest id first; when the cursor is empty, list stays null
			// rather than becoming an empty list.
			c = resolver.query(ProviderUris.pagesUri, null, null, null,
					"CONVENIENTID DESC");
			if (null != c && c.moveToFirst()) {
				list = new ArrayList();
				do {
					IdVersion idItem = new IdVersion();
					idItem.id = CursorUtils.getInt(c, "CONVENIENTID");
					idItem.version = CursorUtils.getInt(c, "version");
					list.add(idItem);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			// An exception raised mid-loop still returns the entries collected so far, because
			// list was already assigned.
			Logger.debug("PageDbAdapter", "queryPageIdsList", e);
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		return list;
	}

	/**
	 * 判断 CONVENIENTID 对应的pageItem 是否存在
	 * 
	 * @param CONVENIENTID
	 *            pageItem 的
	 * @return true 本地有，false本地没有
	 */

	public final boolean isPageExist(int CONVENIENTID) {
		Cursor c = null;
		boolean has = false;
		try {
			// Only the id column is projected; the record exists when at least one row matches.
			c = resolver.query(ProviderUris.pagesUri,
					new String[] { "CONVENIENTID" }, "CONVENIENTID=?",
					new String[] { String.valueOf(CONVENIENTID) }, null);
			if (c != null && c.moveToFirst()) {
				has = true;
			}

		} catch (Exception e) {
			Logger.debug("PageDbAdapter", "isExistPage", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return has;
	}

	/**
	 * 更新记录集
	 * 
	 * @param item
	 *            待更新的实体，以服务器id为主键
	 * @return 执行状态，0失败，其他受影响记录数
	 */
	public final int updatePage(PageItem item) {

		// Matches on item.convenientId and returns the number of rows changed; it returns 0 and
		// inserts nothing when no row has that id.
		return resolver.update(ProviderUris.pagesUri, toContentValues(item),
				"CONVENIENTID=?", new String[] { String.valueOf(item.convenientId) });
	}
	
	/**
	 * 按分类查询记录，分类为空时查询所有记录
	 * 
	 * @return pageList
	 */
	public final List queryPagesByCategory(String category) {
		List pageList = null;
		Cursor cursor = null;
		try {
			// When isEmpty reports the category as empty, no filter is applied and every cached
			// row is returned.
			if(StringUtils.isEmpty(category)){
				cursor = resolver.query(ProviderUris.pagesUri, null, null,
						null,"CONVENIENTID DESC ");
			}
			else{
				// The filter compares against the categoryName text column, not the integer
				// category column.
				cursor = resolver.query(ProviderUris.pagesUri, null,
						"categoryName =? ", new String[] { category },
						"CONVENIENTID DESC ");
			}

			if (null != cursor && cursor.moveToFirst()) {
				pageList = new ArrayList();
				do {

					// Only name, id, isCommonUse, tel and categoryName are copied; address,
					// category and version keep their PageItem defaults.
					PageItem item = new PageItem();
					item.name = CursorUtils.getString(cursor, "name");
					item.convenientId = CursorUtils.getInt(cursor, "CONVENIENTID");
					item.isCommonUse = CursorUtils.getInt(cursor, "isCommonUse");
					item.phone = CursorUtils.getString(cursor, "tel");
					item.categoryName = CursorUtils.getString(cursor, "categoryName");
					pageList.add(item);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Logger.debug("PageDbAdapter", "queryPagesList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// Null when there are no matching rows or the query threw.
		return pageList;
	}


}
