/*
 * Reads and writes merchant rows through the app's ContentResolver at one provider URI, converting
 * between DetailInfo objects and column values. A lazily created process-wide instance holds the
 * resolver. insertSeller and updateSeller build their values with toContentValues. getSellerList
 * and getSellerById build objects with fromCursor, while getSellerIds returns only id and version
 * pairs. The "sid" column selects rows for update, delete and lookup. The query methods log and
 * swallow exceptions, return whatever they had collected, and close any cursor they opened in
 * finally.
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
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的数据库SQL类
 */
public final class SellerDbAdapter {

    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to any later
     * call is ignored.
     */
    private static SellerDbAdapter mInstance;

    private ContentResolver contentResolver;

    private SellerDbAdapter(Context context) {
        // Only the resolver is kept, not the Context itself.
        contentResolver = context.getContentResolver();
    }

    /**
     * Synchronized so that two threads arriving together cannot both see null and build two
     * adapters.
     */
    public static synchronized SellerDbAdapter getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new SellerDbAdapter(context);
        }
        return mInstance;
    }

    /**
     * 保存数据
     * 
     * @param detailinfo
     * @return
     */
    public Uri insertSeller(DetailInfo detailinfo) {
        final Uri uri = ProviderUris.sellerUri;
        ContentValues cv = toContentValues(detailinfo);
        // Returns the provider's URI for the new row; the columns written are exactly those set in
        // toContentValues.
        Uri newUri = contentResolver.insert(uri, cv);

        return newUri;
    }

    /**
     * 查询ids列表
     * 
     * @return
     */
    public ArrayList getSellerIds() {
        // Stays null when the cursor is null or has no rows, so callers get null rather than an
        // empty list.
        ArrayList result = null;
        Cursor cursor = null;
        try {
            // Only rows with a non-null name are listed, highest sid first; e.g. sids 3, 9, 5 come
            // back as 9, 5, 3.
            cursor = contentResolver.query(ProviderUris.sellerUri, null,
                    "name is not null ", null, "sid DESC");

            if (null != cursor && cursor.moveToFirst()) {
                result = new ArrayList();
                do {
                    IdVersion idVersion = new IdVersion();
                    idVersion.id = CursorUtils.getInt(cursor, "sid");
                    idVersion.version = CursorUtils.getInt(cursor, "version");
                    result.add(idVersion);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.errorWithException("SellerDbAdapter", "querySellerIdsList", e);
            // A failure part-way through the loop returns the pairs read so far, not null.
            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 查询列表
     * 
     * @return
     */
    public List getSellerList(int limit) {
        // Null when nothing matches, as in getSellerIds.
        List result = null;
        Cursor cursor = null;
        try {
            // The row cap is appended to the sort-order string, so limit 20 sends "updateTime DESC
            // LIMIT 20" to the provider.
            cursor = contentResolver.query(ProviderUris.sellerUri, null,
                    "name is not null ", null, "updateTime"
                            + " DESC LIMIT " + limit);

            if (null != cursor && cursor.moveToFirst()) {
                result = new ArrayList();
                do {
                    DetailInfo shop = fromCursor(cursor);
                    // fromCursor always returns a new object, so every row read is added.
                    if (null != shop) {
                        result.add(shop);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.errorWithException("SellerDbAdapter", "querySellerList", e);
            // As in getSellerIds, rows converted before the failure are still returned.
            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    public int deleteAll() {
        // A null selection removes every row at the seller URI; the return value is the number
        // deleted.
        return contentResolver.delete(ProviderUris.sellerUri, null, null);
    }

    /**
     * 更新商家信息
     * 
     * @param detailinfo
     */
    public int updateSeller(DetailInfo detailinfo) {
        Uri uri = ProviderUris.sellerUri;
        // The whole object is written, sid included, and the same code picks the row to change;
        // returns 0 when no row has that sid.
        ContentValues cv = toContentValues(detailinfo);

        // Update
        int num = contentResolver.update(uri, cv, "sid" + "=?",
                new String[] {
                    String.valueOf(detailinfo.getCode())
                });
        return num;
    }

    /**
     * 查询商家的详细信息
     * 
     * @param id
     * @return
     */
    public DetailInfo getSellerById(int id) {
        DetailInfo shop = null;
        Cursor cursor = null;
        try {
            // The id is joined into the selection, e.g. id 42 gives "sid = 42"; only the first
            // matching row is converted.
            cursor = contentResolver.query(ProviderUris.sellerUri, null, "sid" + " = "
                    + String.valueOf(id), null, null);
            if (null != cursor && cursor.moveToFirst()) {
                shop = fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger.errorWithException("SellerDbAdapter", "querySellerById", e);
            return shop;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return shop;
    }

    /**
     * 根据id删除商家
     * 
     * @param id
     * @return
     */
    public int deleteById(int id) {
        // Returns the number of rows removed, 0 if the sid is absent.
        int deleteRow = contentResolver.delete(ProviderUris.sellerUri, "sid" + " = "
                + id, null);

        return deleteRow;
    }

    /**
     * 判断商家是否存在
     */
    public boolean isExistSeller(int id) {
        boolean result = false;
        Cursor cursor = null;
        try {

            // Only sid is projected because just existence matters; a cursor with at least one row
            // yields true.
            cursor = contentResolver.query(ProviderUris.sellerUri, new String[] {
                "sid"
            }, "sid" + " =? ", new String[] {
                String.valueOf(id)
            }, null);

            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.errorWithException("SellerDbAdapter", "isExistSeller", e);
            return result;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Columns do not follow the getter names: the subtitle goes into phoneNumber, the phone into
     * pic1, total into status, state into updateTime and rank into version. fromCursor reads the
     * same columns back, so a change here must be mirrored there.
     */
    private static ContentValues toContentValues(DetailInfo item) {
        ContentValues cv = new ContentValues();

        cv.put("sid", item.getCode());
        cv.put("name", item.getTitle());
        cv.put("phoneNumber", item.getSubtitle());
        cv.put("address", item.getAddress());
        cv.put("pic1", item.getPhone());
        cv.put("pic2", item.getEmail());
        cv.put("pic3", item.getImage());
        cv.put("pic4", item.getDescription());
        cv.put("pic5", item.getUrl());
        cv.put("status", item.getTotal());
        cv.put("updateTime", item.getState());
        cv.put("version", item.getRank());

        return cv;
    }

    /**
     * 从Cursor中放回商家信息
     * 
     * @param cursor
     * @return
     */
    private static DetailInfo fromCursor(Cursor cursor) {
        // Mirrors toContentValues except that version is not read, so rank is never set on a
        // loaded object.
        DetailInfo detailinfo = new DetailInfo();

        detailinfo.setCode(CursorUtils.getInt(cursor, "sid"));
        detailinfo.setTitle(CursorUtils.getString(cursor, "name"));
        detailinfo.setSubtitle(CursorUtils.getString(cursor, "phoneNumber"));
        detailinfo.setAddress(CursorUtils.getString(cursor, "address"));
        detailinfo.setPhone(CursorUtils.getString(cursor, "pic1"));
        detailinfo.setEmail(CursorUtils.getString(cursor, "pic2"));
        detailinfo.setImage(CursorUtils.getString(cursor, "pic3"));
        detailinfo.setDescription(CursorUtils.getString(cursor, "pic4"));
        detailinfo.setUrl(CursorUtils.getString(cursor, "pic5"));
        detailinfo.setTotal(CursorUtils.getInt(cursor, "status"));
        detailinfo.setState(CursorUtils.getString(cursor, "updateTime"));
        return detailinfo;
    }
}
