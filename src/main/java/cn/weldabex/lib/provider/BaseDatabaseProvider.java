/*
 * Every final method here forwards one call with its arguments and result unchanged: five pass to
 * the abstract methods that subclasses implement (helper creation, change notification, delete,
 * update, insert), and two wrap DbContentProvider's open-helper setter and getter. Because the
 * forwarders are final, a subclass cannot override them and must supply the abstract methods
 * instead.
 */
package cn.weldabex.lib.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * DbContentProvider under the names its subclasses use.
 */
public abstract class BaseDatabaseProvider extends DbContentProvider {

   protected abstract SQLiteOpenHelper createDatabaseHelper();

   protected abstract void notifyChanges();

   protected abstract int deleteRows(Uri uri, String selection, String[] selectionArgs);

   protected abstract int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs);

   protected abstract Uri insertRow(Uri uri, ContentValues values);

   protected final SQLiteOpenHelper createOpenHelper() {
      return this.createDatabaseHelper();
   }

   protected final void onChanged() {
      this.notifyChanges();
   }

   protected final int doDelete(Uri uri, String selection, String[] selectionArgs) {
      return this.deleteRows(uri, selection, selectionArgs);
   }

   protected final int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return this.updateRows(uri, values, selection, selectionArgs);
   }

   protected final Uri doInsert(Uri uri, ContentValues values) {
      return this.insertRow(uri, values);
   }

   protected final void setDatabaseHelper(SQLiteOpenHelper helper) {
      this.setOpenHelper(helper);
   }

   protected final SQLiteOpenHelper getDatabaseHelper() {
      return this.getOpenHelper();
   }
}
