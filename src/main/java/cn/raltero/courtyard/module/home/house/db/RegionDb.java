/*
 * Tracks houses at ProviderUris.houseAppointUri. saveHouse inserts a row, contains tests by
 * serviceid, query lists id and name pairs by issueTime, newest first, and cache trims older rows
 * using the result of query. This table's id column is spelled serviceid, and every method here
 * uses that spelling.
 */
package cn.raltero.courtyard.module.home.house.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.module.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 已求租的房屋（House_appoint 表）
 */
public final class RegionDb {
	private static RegionDb instance;
	private ContentResolver resolver;

	private RegionDb(Context context) {
		resolver = context.getContentResolver();
	}

	public static synchronized RegionDb getInstance(Context context) {
		if (instance == null)
			instance = new RegionDb(context);
		return instance;
	}

	public final boolean contains(int serviceId) {
		// True when at least one row has this serviceid; a null cursor gives false.
		boolean found = false;
		Cursor c = resolver.query(ProviderUris.houseAppointUri, new String[] { "_id" }, "serviceid=?",
				new String[] { String.valueOf(serviceId) }, null);
		if (c != null) {
			found = c.getCount() > 0;
			c.close();
		}
		return found;
	}

	public final void saveHouse(AdvertDetail house) {
		// Inserts without checking contains first, and stores no pictures or updateTime.
		ContentValues values = new ContentValues();
		values.put("serviceid", house.getServiceId());
		values.put("serviceTypeId", house.getServiceTypeId());
		values.put("name", house.getName());
		values.put("contact", house.getContact());
		values.put("tel", house.getTel());
		values.put("sellingPrice", house.getSellingPrice());
		values.put("description", house.getDescription());
		values.put("houseFloor", house.getHouseFloor());
		values.put("houseArea", house.getHouseArea());
		values.put("houseId", house.getHouseId());
		values.put("status", house.getStatus());
		values.put("communityAddress", house.getCommunityAddress());
		values.put("issueTime", house.getIssueTime());
		resolver.insert(ProviderUris.houseAppointUri, values);
	}

	/**
	 * 按小区地址筛选，空串取全部：key 为房屋信息id，value 为名称
	 */
	public final List<KeyValue> query(String address) {
		List<KeyValue> list = new ArrayList<KeyValue>();
		Cursor c = null;
		try {
			if (address == null || address.length() == 0) {
				// Rows are ordered by issueTime here.
				c = resolver.query(ProviderUris.houseAppointUri, null, null, null, "issueTime desc");
			} else {
				c = resolver.query(ProviderUris.houseAppointUri, null, "communityAddress LIKE ?",
						new String[] { "%" + address + "%" }, "issueTime desc");
			}
			if (c != null) {
				while (c.moveToNext()) {
					// The key is the serviceid read as a string, so cache can pass it straight
					// back as a selection argument.
					list.add(new KeyValue(c.getString(c.getColumnIndexOrThrow("serviceid")),
							c.getString(c.getColumnIndexOrThrow("name"))));
				}
			}
		} catch (Exception e) {
			// Errors are printed, and the pairs read so far are returned.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	public final int getCount() {
		int count = 0;
		// Counts rows over the whole table, ignoring any address.
		Cursor c = resolver.query(ProviderUris.houseAppointUri, new String[] { "_id" }, null, null, null);
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/**
	 * 该地址下只保留最新的 total 条
	 */
	public final void cache(String address, int total) {
		List<KeyValue> houses = query(address);
		// Example: total 5 with 8 matches removes the 3 oldest by issueTime; each delete removes
		// every row sharing that serviceid.
		for (int i = total; i < houses.size(); i++) {
			resolver.delete(ProviderUris.houseAppointUri, "serviceid=?",
					new String[] { houses.get(i).key });
		}
	}
}
