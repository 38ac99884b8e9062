package cn.weldabex.lib.util;

import android.database.Cursor;

public class CursorUtils {

	/**
	 * 从游标对象中获取某列的某条记录的String值
	 * @param cursor 游标对象
	 * @param key 列名
	 * @return 列某记录的值
	 */
	public static String getString(Cursor cursor, String key) {
		String value = null;
		// A blank key or a column the cursor lacks yields null instead of an exception.
		if (!StringUtils.isBlank(key) && cursor.getColumnIndex(key) != -1) {
			value = cursor.getString(cursor.getColumnIndex(key));
		}
		return value;
	}

	/**
	 * 从游标对象中获取某列的某条记录的int值
	 * @param cursor 游标对象
	 * @param key 列名
	 * @return 列某记录的值
	 */
	public static int getInt(Cursor cursor, String key) {
		int value = 0;
		// Returns 0 for a blank key or a missing column, so that case cannot be told apart from a
		// stored 0.
		if (!StringUtils.isBlank(key) && cursor.getColumnIndex(key) != -1) {
			value = cursor.getInt(cursor.getColumnIndex(key));
		}
		return value;
	}
}
