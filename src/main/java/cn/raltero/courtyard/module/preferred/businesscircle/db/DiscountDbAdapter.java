/*
 * Stores and reads discount rows through the app's content provider at ProviderUris.discountUri,
 * converting each row to and from a ShopDetail. One shared instance is created lazily by
 * getInstance and keeps the ContentResolver of the first context it is given. toContentValues
 * builds the row for insert and update, and readDiscount turns the cursor's current row back into
 * a ShopDetail for the list and by-id queries. The query methods catch and log any exception,
 * close the cursor in finally, and return null rather than an empty list when no row matches. Rows
 * are keyed by the "sid" column, which update, the deletes and the existence check all match on.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.ShopDetail;

import java.util.ArrayList;

/**
 * 本地折扣数据库操作类
 */
public final class DiscountDbAdapter {

	/**
	 * Taken once in the constructor; every query, insert, update and delete goes through this
	 * resolver.
	 */
	private ContentResolver contentResolver;
	/**
	 * Lazily created shared instance; it lives for the rest of the process once set.
	 */
	private static DiscountDbAdapter instance;


	private DiscountDbAdapter(Context ctx) {
		this.contentResolver = ctx.getContentResolver();
	}

	/**
	 * Synchronized so that two first calls at the same time still create only one instance; after
	 * that the ctx argument is ignored.
	 */
	public synchronized static DiscountDbAdapter getInstance(Context ctx) {
		if (null == instance) {
			instance = new DiscountDbAdapter(ctx);
		}
		return instance;
	}

	/**
	 * 将Cursor当前行转化为ShopDetail
	 * @param c
	 * @return
	 */
	private static ShopDetail readDiscount(Cursor c) {
		// Each column is read by name and passed to the same ShopDetail field whose getter
		// toContentValues writes to that column, so for example the value stored in "sid" comes
		// back through setType.
		ShopDetail s = new ShopDetail();
		s.setType(CursorUtils.getInt(c, "sid"));
		s.setStatus(CursorUtils.getInt(c, "sellerId"));
		s.setTitle(CursorUtils.getString(c,"name"));
		s.setRating(CursorUtils.getInt(c, "originalPrice"));
		// getColumnIndexOrThrow throws if the column is absent; the calling query's catch then
		// logs it and returns whatever list had been built so far, or null from queryDiscountById.
		s.setPrice(c.getDouble(c.getColumnIndexOrThrow("discountPrice")));
		s.setAddress(CursorUtils.getString(c, "desc"));
		s.setCity(CursorUtils.getString(c, "remark"));
		s.setPhone(CursorUtils.getString(c, "validStartTime"));
		s.setEmail(CursorUtils.getString(c, "validEndTime"));
		s.setWebsite(CursorUtils.getString(c, "pic1"));
		s.setDescription(CursorUtils.getString(c, "pic2"));
		s.setImage(CursorUtils.getString(c, "pic3"));
		s.setUrl(CursorUtils.getString(c, "pic4"));
		s.setRemark(CursorUtils.getString(c, "pic5"));
		s.setCount(CursorUtils.getInt(c, "type"));
		s.setLevel(CursorUtils.getInt(c, "isOrder"));
		s.setScore(CursorUtils.getInt(c, "isDispatch"));
		s.setRank(CursorUtils.getInt(c, "status"));
		s.setTag(CursorUtils.getString(c, "updateTime"));
		return s;
	}

	/**
	 * Every column readDiscount reads is written here, plus "version" from getTotal;
	 * queryJustDiscountIds is where that column is read back.
	 */
	private static ContentValues toContentValues(ShopDetail s) {
		ContentValues cv = new ContentValues();
		cv.put("sid", s.getType());
		cv.put("sellerId", s.getStatus());
		cv.put("name", s.getTitle());
		cv.put("originalPrice", s.getRating());
		cv.put("discountPrice", s.getPrice());
		cv.put("desc", s.getAddress());
		cv.put("remark", s.getCity());
		cv.put("validStartTime", s.getPhone());
		cv.put("validEndTime", s.getEmail());
		cv.put("pic1", s.getWebsite());
		cv.put("pic2", s.getDescription());
		cv.put("pic3", s.getImage());
		cv.put("pic4", s.getUrl());
		cv.put("pic5", s.getRemark());
		cv.put("type", s.getCount());
		cv.put("isOrder", s.getLevel());
		cv.put("isDispatch", s.getScore());
		cv.put("status", s.getRank());
		cv.put("version", s.getTotal());
		cv.put("updateTime", s.getTag());
		return cv;
	}

	public final Uri insert(ShopDetail s) {
		ContentValues contentValues = toContentValues(s);
		// Returns the URI the provider reports for the new row.
		return contentResolver.insert(ProviderUris.discountUri, contentValues);
	}

	/**
	 * 查询type为1的折扣id和version列表并返回
	 * @return
	 */
	public final ArrayList queryJustDiscountIds() {
		Cursor c = null;
		ArrayList<IdVersion> list = null;
		try {
			// Only rows with type 1 are listed, highest sid first; each entry carries just the id
			// and version, not the full discount.
			c = contentResolver.query(ProviderUris.discountUri, null, "type = 1", null, "sid DESC ");
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<IdVersion>();
				do {
					IdVersion s = new IdVersion();
					s.id = CursorUtils.getInt(c, "sid");
					s.version = CursorUtils.getInt(c, "version");
					list.add(s);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("DiscountDbAdapter",
					"queryJustDiscountIdsList", e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * 按更新时间倒序查询type为1的折扣列表，最多num条
	 * @return
	 */
	public final ArrayList queryJustDiscounts(int num) {
		Cursor c = null;
		ArrayList<ShopDetail> list = null;
		try {
			// num is appended to the sort order as a LIMIT, so num 10 gives "updateTime DESC LIMIT
			// 10" and at most ten rows, newest first.
			c = contentResolver.query(ProviderUris.discountUri, null, "type = 1", null,
					"updateTime DESC LIMIT " + num);
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<ShopDetail>();
				do {
					ShopDetail s = readDiscount(c);
					if (s != null) {
						list.add(s);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("DiscountDbAdapter",
					"queryJustDiscountList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 删除所有折扣
	 * @return
	 */
	public final int deleteAll() {
		// A null selection removes every discount row; the return value is the number deleted.
		return contentResolver.delete(ProviderUris.discountUri, null, null);
	}

	/**
	 * 更新折扣
	 * @param o
	 * @return
	 */
	public final int update(ShopDetail o) {
		ContentValues cv = toContentValues(o);
		// Matches the row whose sid equals getType and overwrites all columns from
		// toContentValues; returns 0 when no such row exists.
		return contentResolver.update(ProviderUris.discountUri, 
				cv, "sid=?", new String[] { String.valueOf(o.getType()) });
	}

	/**
	 * 查询某商家的所有折扣信息
	 * @return
	 */
	public final ArrayList queryDiscountsBySeller(int sellerId) {
		Cursor c = null;
		ArrayList<ShopDetail> list = null;
		try {
			// All discounts of one seller, most recently updated first, with no limit on the
			// count.
			c = contentResolver.query(ProviderUris.discountUri, null, "sellerId = " + String.valueOf(sellerId), null,
					"updateTime DESC");
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<ShopDetail>();
				do {
					ShopDetail s = readDiscount(c);
					if (s != null) {
						list.add(s);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("DiscountDbAdapter",
					"queryAllDiscountList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据id查询折扣
	 * @return
	 */
	public final ShopDetail queryDiscountById(int id) {
		ShopDetail s = null;
		Cursor c = null;
		try {
			// Only the first matching row is read; null is returned when nothing matches or the
			// query fails.
			c = contentResolver.query(ProviderUris.discountUri, null, "sid = " + String.valueOf(id), null, null);
			if (c != null && c.moveToFirst()) {
				s = readDiscount(c);
			}
		} catch (Exception e) {
			Logger.errorWithException("DiscountDbAdapter","queryDiscountById", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return s;
	}
	
	
	public final int deleteDiscount(int id) {
		// Returns how many rows were removed, 0 when the id is not stored.
		return contentResolver.delete(ProviderUris.discountUri, "sid = " + id,	null);
	}
	
	public final int deleteDiscountsBySeller(int id) {
		// Removes every discount of the given seller in one call.
		return contentResolver.delete(ProviderUris.discountUri, "sellerId = " + id,	null);
	}
	
	/***
	 * 是否存在此折扣
	 */
	public final boolean isExistDiscount(int Id){
		boolean isExist = false;
		Cursor c = null;
		try {
			// Only "sid" is projected since the check needs just whether a row exists; a failed
			// query also yields false.
			c = contentResolver.query(ProviderUris.discountUri,
					new String[] {	 "sid"}, "sid =? ", new String[] { String.valueOf(Id) }, null);
			if (c != null) {
				if( c.moveToFirst()){
					// 该折扣已经存在
					isExist = true;
				}
			}
		} catch (Exception e) {
			Logger.errorWithException("DiscountDbAdapter",
					"isExistDiscount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isExist;
	}
	
}
