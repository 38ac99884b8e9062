/*
 * Reads and writes appointment history records through the content provider at
 * ProviderContract.APPOINTMENT_HISTORY_URI, converting between SimpleRecord fields and table
 * columns. One shared instance keeps the ContentResolver of the context given on the first
 * getInstance call. Writes pass provider errors to the caller, while queries log them and fall
 * back to null or false. insertRecord, updateRecord and queryAll share one mapping: id to id, name
 * to typeName, image to content, content to status, date to updateDate and time to updateTime.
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
import cn.raltero.courtyard.module.model.SimpleRecord;

import java.util.ArrayList;
import java.util.List;

public final class HistoryDb {

    // ========================= 成员变量定义 =========================== //

    private ContentResolver resolver;

    /**
     * Created lazily by getInstance; later calls return it whatever context they pass.
     */
    private static HistoryDb instance;

    // =========================== 函数定义 ============================= //

    private HistoryDb(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized HistoryDb getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDb(context);
        }

        return instance;
    }

    // =========================== 下面的方法用于操作表 ============================= //
    // 添加
    public final Uri insertRecord(SimpleRecord item) {
        ContentResolver resolver = this.resolver;
        Uri uri = ProviderContract.APPOINTMENT_HISTORY_URI;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", Integer.valueOf(item.id));
        contentvalues.put("typeName", item.name);
        contentvalues.put("content", item.image);
        contentvalues.put("status", item.content);
        contentvalues.put("updateDate", item.date);
        contentvalues.put("updateTime", item.time);
        // The record's own id is written into the id column. The provider's URI for the new row is
        // returned, and any provider exception reaches the caller.
        return resolver.insert(uri, contentvalues);
    }

    // 查询
    public final List queryAll() {
        Cursor c = null;
        List result = null;

        try {
            // 查询表里全部数据
            c = resolver.query(ProviderContract.APPOINTMENT_HISTORY_URI, null, null, null,
                    "updateTime DESC ");

            // Rows come newest first, ordered by updateTime descending. An empty table, a null
            // cursor or any exception leaves result null rather than an empty list, so callers
            // must check for null.
            if (c != null && c.moveToFirst()) {
                result = new ArrayList();

                do {
                    SimpleRecord item = new SimpleRecord();
                    item.id = CursorUtil.getInt(c, "id");
                    item.name = CursorUtil.getString(c, "typeName");
                    item.image = CursorUtil.getString(c, "content");
                    item.content = CursorUtil.getString(c, "status");
                    item.date = CursorUtil.getString(c, "updateDate");
                    item.time = CursorUtil.getString(c, "updateTime");

                    result.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.errorWithException("AppointHistoryDbAdapter", "queryDataList", e);
        } finally {
            // The cursor is closed on every path, including after a logged exception.
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    // 更新
    /* 返回:成功修改的条目数 */
    public final int updateRecord(SimpleRecord item) {
        ContentResolver resolver = this.resolver;
        Uri uri = ProviderContract.APPOINTMENT_HISTORY_URI;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", Integer.valueOf(item.id));
        contentvalues.put("typeName", item.name);
        contentvalues.put("content", item.image);
        contentvalues.put("status", item.content);
        contentvalues.put("updateDate", item.date);
        contentvalues.put("updateTime", item.time);
        // Matches rows by id and rewrites every column, id included. If no row has that id it
        // returns 0 and inserts nothing.
        return resolver.update(uri, contentvalues, "id=?",
                new String[]{String.valueOf(item.id)});
    }

    // 查询主键ID是否在数据库已存在
    public final boolean exists(int serverId) {
        Cursor c = null;
        boolean exists = false;

        try {
            // Only the id column is fetched, since the answer depends only on whether a matching
            // row exists.
            c = resolver.query(ProviderContract.APPOINTMENT_HISTORY_URI,
                    new String[]{"id"}, "id=?",
                    new String[]{String.valueOf(serverId)}, null);

            // true when at least one row matches; a failed query is logged and reported as false.
            exists = c != null && c.moveToFirst();
        } catch (Exception e) {
            Logger.errorWithException("AppointHistoryDbAdapter", "isExistData", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return exists;
    }
}
