/*
 * Reads and writes house rows through the ContentResolver at ProviderUris.collectUri. query maps
 * rows into AdvertDetail objects, newest first, and update upserts a list by serviceId. One shared
 * instance keeps the resolver of the first context passed in.
 */
package cn.raltero.courtyard.module.home.house.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AdvertDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房屋信息缓存（house_collect 表）
 */
public final class CacheManager {
	private static CacheManager instance;
	private ContentResolver resolver;

	private CacheManager(Context context) {
		resolver = context.getContentResolver();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null)
			instance = new CacheManager(context);
		return instance;
	}

	/**
	 * 按小区地址筛选，空串取全部；最新的在前
	 */
	public final List<AdvertDetail> query(String address) {
		List<AdvertDetail> list = new ArrayList<AdvertDetail>();
		Cursor c = null;
		try {
			if (address == null || address.length() == 0) {
				c = resolver.query(ProviderUris.collectUri, null, null, null, "updateTime desc");
			} else {
				// The address is wrapped in % so it matches anywhere in communityAddress; a % or _
				// inside it also acts as a LIKE wildcard.
				c = resolver.query(ProviderUris.collectUri, null, "communityAddress LIKE ?",
						new String[] { "%" + address + "%" }, "updateTime desc");
			}
			if (c != null) {
				while (c.moveToNext()) {
					AdvertDetail house = new AdvertDetail();
					house.setServiceId(c.getInt(c.getColumnIndexOrThrow("serviceId")));
					house.setName(c.getString(c.getColumnIndexOrThrow("name")));
					house.setCommunityAddress(c.getString(c.getColumnIndexOrThrow("communityAddress")));
					house.setSellingPrice(c.getInt(c.getColumnIndexOrThrow("sellingPrice")));
					house.setIssueTime(c.getString(c.getColumnIndexOrThrow("issueTime")));
					house.setUpdateTime(c.getString(c.getColumnIndexOrThrow("updateTime")));
					list.add(house);
				}
			}
		} catch (Exception e) {
			// Any error, such as a missing column from getColumnIndexOrThrow, is printed, and the
			// rows read so far are returned.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an error.
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * 写入房屋信息：已有的更新，没有的新增
	 */
	public final void update(List houses) {
		for (Iterator iterator = houses.iterator(); iterator.hasNext();) {
			AdvertDetail house = (AdvertDetail) iterator.next();
			ContentValues values = new ContentValues();
			values.put("serviceId", house.getServiceId());
			values.put("name", house.getName());
			values.put("communityAddress", house.getCommunityAddress());
			values.put("sellingPrice", house.getSellingPrice());
			values.put("issueTime", house.getIssueTime());
			values.put("updateTime", house.getUpdateTime());
			// Updates by serviceId first and inserts only when no row changed. For example,
			// serviceId 7 absent leads to an insert; present, its six columns are overwritten.
			if (resolver.update(ProviderUris.collectUri, values, "serviceId=?",
					new String[] { String.valueOf(house.getServiceId()) }) == 0) {
				resolver.insert(ProviderUris.collectUri, values);
			}
		}
	}
}
