/*
 * Keeps a local table of AdvertDetail rows at ProviderUris.saleUri. toContentValues and readHouse
 * map the columns each way. insert, delete and clear change rows, and query reads them newest
 * first with an optional address filter. cache trims the result of query by deleting older rows.
 * One shared instance holds the resolver of the first context given.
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
 * 出租房屋缓存（house_sale 表）
 */
public final class HouseDb {
	private static HouseDb instance;
	private ContentResolver resolver;

	private HouseDb(Context context) {
		resolver = context.getContentResolver();
	}

	public static synchronized HouseDb getInstance(Context context) {
		if (instance == null)
			instance = new HouseDb(context);
		return instance;
	}

	/**
	 * Builds the row that insert writes; the keys must match the provider's column names.
	 */
	private static ContentValues toContentValues(AdvertDetail house) {
		ContentValues values = new ContentValues();
		values.put("serviceId", house.getServiceId());
		values.put("serviceTypeId", house.getServiceTypeId());
		values.put("name", house.getName());
		values.put("contact", house.getContact());
		values.put("tel", house.getTel());
		values.put("sellingPrice", house.getSellingPrice());
		values.put("pic1", house.getPic1());
		values.put("pic2", house.getPic2());
		values.put("pic3", house.getPic3());
		values.put("pic4", house.getPic4());
		values.put("pic5", house.getPic5());
		values.put("description", house.getDescription());
		values.put("houseFloor", house.getHouseFloor());
		values.put("houseArea", house.getHouseArea());
		values.put("houseId", house.getHouseId());
		values.put("status", house.getStatus());
		values.put("issuePerson", house.getIssuePerson());
		values.put("issueTime", house.getIssueTime());
		values.put("communityAddress", house.getCommunityAddress());
		values.put("updateTime", house.getUpdateTime());
		return values;
	}

	/**
	 * Reads the cursor's current row; getColumnIndexOrThrow throws if a column is absent, and
	 * query catches that.
	 */
	private static AdvertDetail readHouse(Cursor c) {
		AdvertDetail house = new AdvertDetail();
		house.setServiceId(c.getInt(c.getColumnIndexOrThrow("serviceId")));
		house.setServiceTypeId(c.getInt(c.getColumnIndexOrThrow("serviceTypeId")));
		house.setName(c.getString(c.getColumnIndexOrThrow("name")));
		house.setContact(c.getString(c.getColumnIndexOrThrow("contact")));
		house.setTel(c.getString(c.getColumnIndexOrThrow("tel")));
		house.setSellingPrice(c.getInt(c.getColumnIndexOrThrow("sellingPrice")));
		house.setPic1(c.getString(c.getColumnIndexOrThrow("pic1")));
		house.setPic2(c.getString(c.getColumnIndexOrThrow("pic2")));
		house.setPic3(c.getString(c.getColumnIndexOrThrow("pic3")));
		house.setPic4(c.getString(c.getColumnIndexOrThrow("pic4")));
		house.setPic5(c.getString(c.getColumnIndexOrThrow("pic5")));
		house.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
		house.setHouseFloor(c.getString(c.getColumnIndexOrThrow("houseFloor")));
		house.setHouseArea(c.getString(c.getColumnIndexOrThrow("houseArea")));
		house.setHouseId(c.getInt(c.getColumnIndexOrThrow("houseId")));
		house.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		house.setIssueTime(c.getString(c.getColumnIndexOrThrow("issueTime")));
		house.setCommunityAddress(c.getString(c.getColumnIndexOrThrow("communityAddress")));
		house.setUpdateTime(c.getString(c.getColumnIndexOrThrow("updateTime")));
		return house;
	}

	public final void clear() {
		// A null selection removes every row in the table.
		resolver.delete(ProviderUris.saleUri, null, null);
	}

	public final void insert(List houses) {
		// Each item is inserted as is; no existence check is made here.
		for (Iterator iterator = houses.iterator(); iterator.hasNext();) {
			resolver.insert(ProviderUris.saleUri, toContentValues((AdvertDetail) iterator.next()));
		}
	}

	public final int delete(String serviceId) {
		// Returns the number of rows removed; every row with that serviceId goes, whatever its
		// address.
		return resolver.delete(ProviderUris.saleUri, "serviceId=?", new String[] { serviceId });
	}

	/**
	 * 按小区地址筛选，空串取全部；最新的在前
	 */
	public final List query(String address) {
		List list = new ArrayList();
		Cursor c = null;
		try {
			// A null address is treated like an empty one.
			if (address == null || address.length() == 0) {
				c = resolver.query(ProviderUris.saleUri, null, null, null, "updateTime desc");
			} else {
				c = resolver.query(ProviderUris.saleUri, null, "communityAddress LIKE ?",
						new String[] { "%" + address + "%" }, "updateTime desc");
			}
			if (c != null) {
				while (c.moveToNext()) {
					list.add(readHouse(c));
				}
			}
		} catch (Exception e) {
			// Errors are printed, and the rows read so far are returned; the cursor is always
			// closed.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	public final int getCount() {
		int count = 0;
		// Counts rows by fetching only the _id column; a null cursor counts as 0.
		Cursor c = resolver.query(ProviderUris.saleUri, new String[] { "_id" }, null, null, null);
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
		// Example: total 10 with 13 matching rows deletes indices 10 to 12, the three oldest by
		// updateTime. Total 0 deletes all matching rows; a total of 13 or more deletes none.
		List houses = query(address);
		for (int i = total; i < houses.size(); i++) {
			delete(String.valueOf(((AdvertDetail) houses.get(i)).getServiceId()));
		}
	}
}
