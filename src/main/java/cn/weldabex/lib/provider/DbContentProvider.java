/*
 * Runs a content provider's insert, update, delete, bulk insert and batch calls inside SQLite
 * transactions and reports changed data through onChanged after each call's transaction ends.
 * Subclasses do the real work in doInsert, doUpdate and doDelete and supply the helper through
 * createOpenHelper or setOpenHelper. Each write path waits for a helper, opens the writable
 * database into the shared database field and begins a transaction with this object as listener.
 * applyBatch marks its thread, so the single-row methods it calls back into skip their own
 * transaction and run inside the batch one.
 */
package cn.weldabex.lib.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.ArrayList;

public abstract class DbContentProvider extends ContentProvider implements SQLiteTransactionListener {
   private SQLiteOpenHelper openHelper;
   /**
    * Set by any write that changes rows, on any thread, and cleared by notifyChangeIfNeeded; a
    * batch of ten inserts sets it ten times but yields one onChanged.
    */
   private volatile boolean dirty;
   protected SQLiteDatabase database;
   /**
    * Holds TRUE only on a thread inside applyBatch, so other threads writing at the same time
    * still open their own transactions; on a thread that never ran a batch it is unset, which
    * isInBatch reads as false.
    */
   private final ThreadLocal batchFlag = new ThreadLocal();

   // Blocks until an open helper has been set.
   private SQLiteOpenHelper awaitOpenHelper() {
      synchronized(this) {
         // Waits on this object's monitor, which setOpenHelper wakes with notifyAll; an interrupt
         // does not end the wait, the loop just checks again.
         while(this.openHelper == null) {
            try {
               this.wait();
            } catch (InterruptedException e) {
               ;
            }
         }

         return this.openHelper;
      }
   }

   // True while the current thread is running applyBatch.
   private boolean isInBatch() {
      return this.batchFlag.get() != null && ((Boolean)this.batchFlag.get()).booleanValue();
   }

   private void notifyChangeIfNeeded() {
      if(this.dirty) {
         this.dirty = false;
         this.onChanged();
      }

   }

   protected abstract int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs);

   protected abstract int doDelete(Uri uri, String selection, String[] selectionArgs);

   protected abstract SQLiteOpenHelper createOpenHelper();

   protected abstract Uri doInsert(Uri uri, ContentValues values);

   protected final void setOpenHelper(SQLiteOpenHelper openHelper) {
      synchronized(this) {
         this.openHelper = openHelper;
         this.notifyAll();
      }
   }

   public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
      this.database = this.awaitOpenHelper().getWritableDatabase();
      this.database.beginTransactionWithListener(this);

      ContentProviderResult[] results;
      try {
         this.batchFlag.set(Boolean.valueOf(true));
         int size = operations.size();
         results = new ContentProviderResult[size];

         for(int i = 0; i < size; ++i) {
            ContentProviderOperation operation = (ContentProviderOperation)operations.get(i);
            // The first operation never yields. Yielding ends and restarts the transaction, so
            // operations applied before a yield stay committed even if a later one throws.
            if(i > 0 && operation.isYieldAllowed()) {
               this.database.yieldIfContendedSafely(4000L);
            }

            // apply calls back into this provider's insert, update or delete, which see the batch
            // flag and run in this transaction; the results array lets later operations refer back
            // to earlier results.
            results[i] = operation.apply(this, results, i);
         }

         this.database.setTransactionSuccessful();
      } finally {
         // In the finally block, so the flag is cleared and the transaction ended, rolled back if
         // setTransactionSuccessful was not reached, even when an operation throws.
         this.batchFlag.set(Boolean.valueOf(false));
         this.database.endTransaction();
         this.notifyChangeIfNeeded();
      }

      return results;
   }

   protected abstract void onChanged();

   public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
      int length = valuesArray.length;
      this.database = this.awaitOpenHelper().getWritableDatabase();
      this.database.beginTransactionWithListener(this);

      try {
         for(int i = 0; i < length; ++i) {
            Uri inserted = this.doInsert(uri, valuesArray[i]);
            // The count returned is always the array length, whatever doInsert returns; only
            // non-null results mark the data as changed.
            if(inserted != null) {
               this.dirty = true;
            }

            this.database.yieldIfContendedSafely();
         }

         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      // Outside the finally block, so nothing is reported when an insert throws.
      this.notifyChangeIfNeeded();
      return length;
   }

   protected final SQLiteOpenHelper getOpenHelper() {
      return this.openHelper;
   }

   public int delete(Uri uri, String selection, String[] selectionArgs) {
      int count;
      // Outside a batch each call gets its own transaction and change report; inside one it only
      // does the work and flags the change for applyBatch to report.
      if(!this.isInBatch()) {
         this.database = this.awaitOpenHelper().getWritableDatabase();
         this.database.beginTransactionWithListener(this);

         try {
            count = this.doDelete(uri, selection, selectionArgs);
            if(count > 0) {
               this.dirty = true;
            }

            this.database.setTransactionSuccessful();
         } finally {
            this.database.endTransaction();
         }

         this.notifyChangeIfNeeded();
      } else {
         count = this.doDelete(uri, selection, selectionArgs);
         if(count > 0) {
            this.dirty = true;
         }
      }

      return count;
   }

   public Uri insert(Uri uri, ContentValues values) {
      Uri result;
      if(!this.isInBatch()) {
         this.database = this.awaitOpenHelper().getWritableDatabase();
         this.database.beginTransactionWithListener(this);

         try {
            result = this.doInsert(uri, values);
            // Unlike update and delete, a null result leaves the transaction unmarked, so
            // endTransaction rolls back whatever doInsert wrote.
            if(result != null) {
               this.dirty = true;
               this.database.setTransactionSuccessful();
            }
         } finally {
            this.database.endTransaction();
         }

         this.notifyChangeIfNeeded();
      } else {
         result = this.doInsert(uri, values);
         if(result != null) {
            this.dirty = true;
         }
      }

      return result;
   }

   public void onBegin() {
   }

   public void onCommit() {
   }

   public boolean onCreate() {
      this.getContext();
      // Set without notifyAll; if createOpenHelper returns null, writes wait until setOpenHelper
      // supplies a helper.
      this.openHelper = this.createOpenHelper();
      return true;
   }

   public void onRollback() {
   }

   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      int count;
      if(!this.isInBatch()) {
         this.database = this.awaitOpenHelper().getWritableDatabase();
         this.database.beginTransactionWithListener(this);

         try {
            count = this.doUpdate(uri, values, selection, selectionArgs);
            if(count > 0) {
               this.dirty = true;
            }

            this.database.setTransactionSuccessful();
         } finally {
            this.database.endTransaction();
         }

         this.notifyChangeIfNeeded();
      } else {
         count = this.doUpdate(uri, values, selection, selectionArgs);
         if(count > 0) {
            this.dirty = true;
         }
      }

      return count;
   }
}
