/*
 * Wraps a ContentResolver in a single shared instance to write, read and delete appointment form
 * field rows at ProviderUris.APPOINTMENT_VIEW_URI. insert flattens one AppointmentItem into
 * ContentValues. queryDataList rebuilds items from the rows of one module, ordered by sequence.
 * Both must agree on the column names and on the inverted encoding of required. deleteAll clears
 * every row, and deleteByModuleAndId limits the delete to one appModule and moduleId pair.
 */
package cn.raltero.courtyard.module.home.appointment.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AppointmentItem;

import java.util.ArrayList;

/**
 * 预约数据表的访问
 */
public final class AppointmentDbAdapter {

    // log 输出 tag string.
    private static final String TAG = "AppointViewDbAdapter";

    // 单例对象
    private static AppointmentDbAdapter instance;

    /**
     * The content resolver attach to context.
     */
    private ContentResolver resolver;

    // private methods. --------------------------------------
    /**
     * Constructor it. it's singleton
     */
    private AppointmentDbAdapter(Context context) {
        // Only the resolver is kept, not the Context itself; whichever Context reaches the first
        // getInstance call supplies it.
        resolver = context.getContentResolver();
    }

    // public methods. --------------------------------------
    /**
     * 获取单例.
     */
    public static synchronized AppointmentDbAdapter getInstance(Context context) {
        // The method is synchronized, so two threads racing on the first call still build just one
        // instance; later Context arguments are ignored.
        if(instance == null) instance = new AppointmentDbAdapter(context);

        return instance;
    }

    /**
     * 删除表内的所有数据.
     * 
     * @return The number of rows deleted.
     */
    public final int deleteAll() {
        // A null selection and null args delete every row at the URI; the row count reported by
        // the provider is returned.
        return resolver.delete(ProviderUris.APPOINTMENT_VIEW_URI, null, null);
    }
    
    /**
     * delete app user view param entries.
     * 
     * @param moduleId
     * 
     * @param appModule
     * 
     * @return
     *        the number of rows affected.
     */
    public final int deleteByModuleAndId(int moduleId, int appModule) {
        // The placeholders run appModule then moduleId, so selectionArgs must list appModule
        // first, which is the reverse of the method's parameter order.
        String whereClause = "appModule =? AND moduleId =? ";

        String[] selectionArgs = new String[] {
                Integer.toString(appModule), Integer.toString(moduleId)
        };

        return resolver.delete(ProviderUris.APPOINTMENT_VIEW_URI, whereClause, selectionArgs);
    }

    /**
     * 根据实体对象插入数据.
     * 
     * @return 返回数据库uri.
     */
    public final Uri insert(AppointmentItem info) {

        ContentValues values = new ContentValues();

        // These column names must match the ones read in queryDataList; appModule is written here
        // but not read back there.
        values.put("paramId", info.key);
        values.put("appModule", info.appModule);
        values.put("moduleId", info.moduleId);
        values.put("viewType", info.viewType);
        values.put("title", info.title);
        values.put("hintContent", info.hint);
        // 注意接口定义 required 值为 0 时必填，为 1 时不是必填
        values.put("required", info.required ? 0 : 1);
        // writable and readable use the plain 1 = true encoding, unlike required above.
        values.put("writable", (info.writable ? 1 : 0));
        values.put("readable", (info.readable ? 1 : 0));
        values.put("length_limit", info.maxLength);
        values.put("sequence", info.sequence);
        // The cast throws ClassCastException unless info.value is a String or null.
        values.put("value", (String) info.value);

        // Returns the Uri the provider assigns to the new row.
        return resolver.insert(ProviderUris.APPOINTMENT_VIEW_URI, values);
    }

    /**
     * 
     * @param moduleId
     *                   模块 Id，必须
     */
    public final ArrayList<AppointmentItem> queryDataList(int moduleId) {
        Cursor cursor = null;
        // items stays null when the cursor is null or empty, or when the query itself throws, so
        // callers must check for null.
        ArrayList<AppointmentItem> items = null;

        String selection = "moduleId =? ";
        String[] selectionArgs = new String[] {
            Integer.toString(moduleId)
        };

        // sql 查询排序语句 ASC 升序，DESC 降序
        String sortOrder = "sequence ASC ";
        
        try {
            cursor = resolver.query(ProviderUris.APPOINTMENT_VIEW_URI, null, 
                    selection, selectionArgs, sortOrder);

            if(cursor == null || !cursor.moveToFirst()) return items;

            items = new ArrayList<AppointmentItem>();

            do {
                AppointmentItem info = new AppointmentItem();

                info.moduleId = CursorUtils.getInt(cursor, "moduleId");
                info.key = CursorUtils.getString(cursor, "paramId");
                info.viewType = CursorUtils.getString(cursor, "viewType");
                info.title = CursorUtils.getString(cursor, "title");
                info.hint = CursorUtils.getString(cursor, "hintContent");
                // Decodes the inverted flag written by insert: a stored 0 means required, so an
                // item saved with required=true comes back as true.
                info.required = (CursorUtils.getInt(cursor, "required") == 0);
                info.writable = (CursorUtils.getInt(cursor, "writable") != 0);
                info.readable = (CursorUtils.getInt(cursor, "readable") != 0);
                info.maxLength = CursorUtils.getInt(cursor, "length_limit");
                info.sequence = CursorUtils.getInt(cursor, "sequence");
                info.value = CursorUtils.getString(cursor, "value");

                items.add(info);

            } while(cursor.moveToNext());

        } catch(Exception e) {
            // If a row fails mid-loop, the rows already read stay in items, so a partial list can
            // be returned instead of null.
            Logger.errorWithException(TAG, "queryDataList", e);

        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if(cursor != null) cursor.close();
        }

        return items;
    }
}
