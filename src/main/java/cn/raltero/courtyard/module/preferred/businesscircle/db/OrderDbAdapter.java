/*
 * Stores and reads order rows through the content provider at ProviderUris.merchantorderUri, using
 * AdvertStat as the in-memory form. Like the discount adapter, one lazily created instance holds a
 * ContentResolver and every operation goes through it. toContentValues builds the full row for
 * insert and update, while markEvaluated changes only the status and evaluate columns of one
 * order. queryOrderIds returns id and version pairs and queryOrders builds full AdvertStat
 * objects; both return null when no row is found or the query fails.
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
import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单数据库操作类
 */
public final class OrderDbAdapter {
	
	/**
	 * Taken from the context passed to the first getInstance call and used by every method.
	 */
	private ContentResolver contentResolver;
	private static OrderDbAdapter instance;
	
	private OrderDbAdapter(Context ctx) {
		this.contentResolver = ctx.getContentResolver();
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance; later ctx arguments are
	 * ignored.
	 */
	public synchronized static OrderDbAdapter getInstance(Context ctx) {
		if (null == instance) {
			instance = new OrderDbAdapter(ctx);
		}
		return instance;
	}
	
	/**
	 * Each AdvertStat getter goes to the column of the same name, including version, so an update
	 * replaces every column of the row.
	 */
	private static ContentValues toContentValues(AdvertStat s) {
		ContentValues cv = new ContentValues();
		cv.put("sid", s.getSid());
		cv.put("discountId", s.getDiscountId());
		cv.put("sellerId", s.getSellerId());
		cv.put("name", s.getName());
		cv.put("sellerName", s.getSellerName());
		cv.put("phoneNumber", s.getPhoneNumber());
		cv.put("type", s.getType());
		cv.put("status", s.getStatus());
		cv.put("evaluate", s.getEvaluate());
		cv.put("createTime", s.getCreateTime());
		cv.put("updateTime", s.getUpdateTime());
		cv.put("version", s.getVersion());
		return cv;
	}
	
	/**
	 * Partial update: status is set to 1 and evaluate to the comment, other columns stay as they
	 * are; orderId is matched against sid as a selection argument and the count of changed rows is
	 * returned.
	 */
	public final int markEvaluated(String orderId, String comment) {
		ContentResolver cr = contentResolver;
		Uri uri = ProviderUris.merchantorderUri;
		ContentValues cv = new ContentValues();
		cv.put("status", 1);
		cv.put("evaluate", comment);
		return cr.update(uri, cv, "sid=?", new String[] { orderId });
	}
	
	public final Uri insert(AdvertStat s) {
		ContentValues contentValues = toContentValues(s);
		return contentResolver.insert(ProviderUris.merchantorderUri, contentValues);
	}
	
	/**
	 * 查询所有订单的id和version列表并返回
	 * @return
	 */
	public final ArrayList queryOrderIds() {
		Cursor c = null;
		ArrayList<IdVersion> list = null;
		try {
			// No selection, so every order is listed, highest sid first, as id and version pairs
			// only.
			c = contentResolver.query(ProviderUris.merchantorderUri, null, null, null, "sid DESC");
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
			Logger.errorWithException("OrderDbAdapter",
					"queryOrderIdsList", e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}
	
	/**
	 * 按更新时间倒序查询订单列表，最多num条
	 * @return
	 */
	public final List queryOrders(int num) {
		Cursor c = null;
		List<AdvertStat> list = null;
		try {
			// num becomes a LIMIT on the sort clause, so num 20 returns at most the twenty most
			// recently updated orders.
			c = contentResolver.query(ProviderUris.merchantorderUri, null, null, null,
					"updateTime DESC LIMIT " + num);
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<AdvertStat>();
				do {
					// Fields are filled from the columns with matching names; the row is built
					// inline rather than through a shared reader.
					AdvertStat s = new AdvertStat();
					s.setSid(CursorUtils.getInt(c, "sid"));
					s.setDiscountId(CursorUtils.getInt(c, "discountId"));
					s.setSellerId(CursorUtils.getInt(c, "sellerId"));
					s.setName(CursorUtils.getString(c, "name"));
					s.setSellerName(CursorUtils.getString(c, "sellerName"));
					s.setPhoneNumber(CursorUtils.getString(c, "phoneNumber"));
					s.setType(CursorUtils.getInt(c, "type"));
					s.setStatus(CursorUtils.getInt(c, "status"));
					s.setEvaluate(CursorUtils.getInt(c, "evaluate"));
					s.setCreateTime(CursorUtils.getString(c, "createTime"));
					s.setUpdateTime(CursorUtils.getString(c, "updateTime"));
					list.add(s);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("OrderDbAdapter",
					"queryOrderList", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 删除所有订单
	 * @return
	 */
	public final int deleteAll() {
		// Null selection removes all order rows and returns the number deleted.
		return contentResolver.delete(ProviderUris.merchantorderUri, null, null);
	}
	
	/**
	 * 删除订单
	 * @param id
	 * @return
	 */
	public final int deleteOrder(int id) {
		// Returns the count removed, 0 when no order has that sid.
		return contentResolver.delete(ProviderUris.merchantorderUri, "sid = " + id,	null);
	}
	
	/**
	 * 更新订单
	 * @param o
	 * @return
	 */
	public final int update(AdvertStat o) {
		ContentValues cv = toContentValues(o);
		// Matches on getSid and rewrites all columns from toContentValues.
		return contentResolver.update(ProviderUris.merchantorderUri, 
				cv, "sid=?", new String[] { String.valueOf(o.getSid()) });
	}

	/***
	 * 是否存在此订单
	 */
	public final boolean isExistOrder(int Id){
		boolean isExist = false;
		Cursor c = null;
		try {
			// Projects only "sid"; any row found means the order exists, and a failed query yields
			// false.
			c = contentResolver.query(ProviderUris.merchantorderUri,
					new String[] {	 "sid" }, "sid =? ", new String[] { String.valueOf(Id) }, null);
			if (c != null) {
				if( c.moveToFirst()){
					// 该订单已经存在
					isExist = true;
				}
			}
		} catch (Exception e) {
			Logger.errorWithException("OrderDbAdapter",
					"isExistOrder", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isExist;
	}
	
	
}
