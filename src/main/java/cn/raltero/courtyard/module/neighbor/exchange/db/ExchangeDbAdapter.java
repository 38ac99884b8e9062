/*
 * Reads and writes transfer listings through the app's content provider at
 * ProviderUris.exchangeUri, one row per listing keyed by serviceId. Rows become AdvertQuery
 * objects through the private pair toContentValues and fromCursor. The three list queries all
 * filter on status 2, newest updateTime first, and split rows by the current user's id and the
 * isAttend flag. Single-row updates and the batch delete select rows by serviceId. One shared
 * instance is handed out by getInstance, and every call goes through the resolver taken from the
 * first context passed in.
 */
package cn.raltero.courtyard.module.neighbor.exchange.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 转让信息数据库适配器
 */
public final class ExchangeDbAdapter {
	
	/**
	 * Taken once in the constructor from whichever context created the singleton; all queries,
	 * updates and the batch below use it.
	 */
	private ContentResolver resolver;
	
	private static ExchangeDbAdapter instance;
	
	private ExchangeDbAdapter(Context context) {
		resolver = context.getContentResolver();
	}
	
	
	/**
	 * Synchronized so that two threads racing on the first call cannot build two adapters; any
	 * context passed after the first is ignored.
	 */
	public static synchronized ExchangeDbAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new ExchangeDbAdapter(context);
		}
		
		return instance;
	}
	
	
	/**
	 * Builds the column map used by both insert and full update. isRead is absent from it, so
	 * updateExchange never resets a row's read mark, and userList is stored as the single string
	 * from joinIds.
	 */
	private static ContentValues toContentValues(AdvertQuery query) {
		ContentValues values = new ContentValues();
		
		values.put("serviceId", query.getServiceId());
		values.put("name", query.getTitle());
		values.put("userId", query.getPageSize());
		values.put("description", query.getDescription());
		values.put("price", query.getPrice());
		values.put("pic1", query.getPic1());
		values.put("pic2", query.getPic2());
		values.put("pic3", query.getPic3());
		values.put("status", query.getLimit());
		values.put("createTime", query.getCreateTime());
		values.put("updateTime", query.getUpdateTime());
		values.put("userNum", query.getCount());
		values.put("isAttend", query.getPosition());
		values.put("userList", query.joinIds());
		
		return values;
	}
	
	/**
	 * Reads one row at the cursor's current position into a new AdvertQuery. userList goes back
	 * through splitIds, and isRead is read here even though toContentValues never writes it.
	 */
	private static AdvertQuery fromCursor(Cursor cursor) {
		AdvertQuery result = new AdvertQuery();
		result.setServiceId(CursorUtils.getInt(cursor, "serviceId"));
		result.setTitle(CursorUtils.getString(cursor, "name"));
		result.setUserId(CursorUtils.getInt(cursor, "userId"));
		result.setDescription(CursorUtils.getString(cursor, "description"));
		result.setPrice(CursorUtils.getString(cursor, "price"));
		result.setPic1(CursorUtils.getString(cursor, "pic1"));
		result.setPic2(CursorUtils.getString(cursor, "pic2"));
		result.setPic3(CursorUtils.getString(cursor, "pic3"));
		result.setStatus(CursorUtils.getInt(cursor, "status"));
		result.setCreateTime(CursorUtils.getString(cursor, "createTime"));
		result.setUpdateTime(CursorUtils.getString(cursor, "updateTime"));
		result.setCount(CursorUtils.getInt(cursor, "userNum"));
		result.setPosition(CursorUtils.getInt(cursor, "isAttend"));
		String userList = CursorUtils.getString(cursor, "userList");
		result.splitIds(userList);
		result.setRead(CursorUtils.getInt(cursor, "isRead"));
		return result;
	}
	
	
	/**
	 * Returns the Uri the provider assigns to the new row.
	 */
	public final Uri insertExchange(AdvertQuery exchange) {
		return resolver.insert(ProviderUris.exchangeUri, toContentValues(exchange));
	}
	
	/**
	 * 查询服务详情
	 * @param serviceId
	 * @return
	 */
	public final AdvertQuery queryExchange(int serviceId) {
		// Stays null when no row matches or the query throws, so callers must check for null.
		AdvertQuery exchange = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(ProviderUris.exchangeUri,
					null,
					"serviceId = ? ", 
					new String[]{String.valueOf(serviceId)},
					null);
			
			// Every matching row is converted, but each one overwrites the last, so with duplicate
			// serviceIds the final row read is returned.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					exchange = fromCursor(cursor);
				} while(cursor.moveToNext());
			}
			
		} catch (Exception e) {
			Logger.errorWithException("ExchangeDbAdapter", "queryExchangeDetail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return exchange;
	}
	
	/**查询我发布的转让服务
	 * 
	 * @return
	 */
	public final List queryMyExchanges() {
		// Left null rather than empty when nothing matches or an error occurs; a list is created
		// only once the cursor has a first row.
		List<AdvertQuery> exchanges = null;
		
		Cursor cursor = null;
		String userId = LoginProcessor.getInstance().getUser().getUserId();
		try {
			
			// Keeps the current user's own rows with status 2; the login's user id is bound as a
			// string argument.
			cursor = resolver.query(ProviderUris.exchangeUri,
					null,
					"status = ? AND userId = ? ", 
					new String[]{String.valueOf(2), userId},
					"updateTime DESC");
			
			if (cursor != null && cursor.moveToFirst()) {
				exchanges = new ArrayList<AdvertQuery>();
				do {
					AdvertQuery exchange = fromCursor(cursor);
					if (exchange != null) {
						exchanges.add(exchange);
					}
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("ExchangeDbAdapter", "queryMyExchangeList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return exchanges;
	}
	
	/**其他用户发布的转让服务
	 * 
	 * @return
	 */
	public final List queryOthersExchanges() {
		List<AdvertQuery> ExchangeList = null;
		Cursor cur = null;
		String userId = LoginProcessor.getInstance().getUser().getUserId();
		// A blank id from the login state is replaced by the one stored in UserPrefs before it is
		// used in the "not mine" filter.
		if (StringUtil.isBlank(userId)) {
			userId = UserPrefs.getInstance().getUserId();
		}
		try {
			
			// isAttend = 0 keeps other users' listings the current user has not joined;
			// queryMyRelatedExchanges takes the complementary isAttend != 0 set.
			cur = resolver.query(ProviderUris.exchangeUri,
									null, 
									"userId != ? AND status = ? AND isAttend = 0", 
									new String[]{userId, String.valueOf(2)},
									"updateTime DESC ");
			
			if (cur != null && cur.moveToFirst()) {
				ExchangeList = new ArrayList<AdvertQuery>();
				do {
					AdvertQuery exchange = fromCursor(cur);
					if (exchange != null) {
						ExchangeList.add(exchange);
					}
				} while(cur.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("ExchangeDbAdapter", "queryExchangeList", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return ExchangeList;
	}
	
	/**
	 * 查询我参与了的转让服务
	 * @return
	 */
	public final List queryMyRelatedExchanges() {
		List<AdvertQuery> exchangeList = null;
		Cursor cursor = null;
		String userId = LoginProcessor.getInstance().getUser().getUserId();
		try {
			
			// Mirrors queryOthersExchanges with isAttend != 0, so both queries together cover
			// every status-2 row not owned by this user.
			cursor = resolver.query(ProviderUris.exchangeUri,
					null,
					"status = ? AND userId != ? AND isAttend != 0", 
					new String[]{String.valueOf(2), userId},
					"updateTime DESC");
			
			if (cursor != null && cursor.moveToFirst()) {
				exchangeList = new ArrayList<AdvertQuery>();
				do {
					AdvertQuery exchange = fromCursor(cursor);
					if (exchange != null) {
						exchangeList.add(exchange);
					}
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.errorWithException("ExchangeDbAdapter", "queryMyRelatedExchangeList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return exchangeList;
	}
	
	/**
	 * 标记为已读
	 * @return
	 */
	public final int markRead(String serviceId) {
		// Sets only isRead, leaving every other column as it was; the return value is the number
		// of rows the provider updated.
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		return resolver.update(ProviderUris.exchangeUri,
			    values,
			    "serviceId=?",
			    new String[]{serviceId});
	}

	/**
	 * Rewrites every column from toContentValues on the rows whose serviceId matches; the read
	 * mark survives because it is not in that map.
	 */
	public final int updateExchange(AdvertQuery exchange) {
		return resolver.update(ProviderUris.exchangeUri, 
				toContentValues(exchange), "serviceId=?", 
				new String[]{String.valueOf(exchange.getServiceId())});
	}
	
	/**
	 * 关闭转让
	 * @param serviceId
	 * @return
	 */
	public final int closeExchange(int serviceId) {
		// Status 5 takes the row out of all three list queries, which only match status 2, while
		// queryExchange still finds it.
		ContentValues values = new ContentValues();
		values.put("status", 5);
		
		return resolver.update(ProviderUris.exchangeUri, 
				values, "serviceId=?", 
				new String[]{String.valueOf(serviceId)});
	}
	
	public final boolean isExistExchange(int exchangeId) {
		boolean isExisit = false;
		Cursor cursor = null;
		try {
			// Projects only serviceId, because existence needs just one row and no other column.
			cursor = resolver.query(ProviderUris.exchangeUri,
					new String[]{
						"serviceId"
					},
					"serviceId=?",
					new String[]{String.valueOf(exchangeId)},
					null);
			if (cursor != null && cursor.moveToFirst()) {
				isExisit = true;
			}
		} catch (Exception e) {
			Logger.errorWithException("ExchangeDbAdapter", "isExistExchange", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return isExisit;
	}
	
	
	
	/**
	 * Writes the join flag and the participant count together, which moves the row between
	 * queryOthersExchanges (isAttend 0) and queryMyRelatedExchanges (nonzero).
	 */
	public final int updateAttendState(int state, int num, int serviceId) {
		ContentValues values = new ContentValues();
		values.put("isAttend", state);
		values.put("userNum", num);
		return resolver.update(ProviderUris.exchangeUri,
					    values,
					    "serviceId=?",
					    new String[]{String.valueOf(serviceId)});
	}
	
	/**
	 * 批量删除转让信息
	 * @param exchangeList
	 * @return
	 */
	public final ContentProviderResult[] batchDelete(List exchangeList) {
		// Queues one delete per element, selected by serviceId; every element must be an
		// AdvertQuery or the cast throws. An empty list sends an empty batch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		Iterator iterator = exchangeList.iterator();
		while (iterator.hasNext()) {
			AdvertQuery exchange = (AdvertQuery)iterator.next();
			ops.add(ContentProviderOperation.newDelete(ProviderUris.exchangeUri)
					.withSelection("serviceId=?", 
							new String[]{String.valueOf(exchange.getServiceId())})
					.build());
		}
		
		ContentProviderResult[] results = null;
		try {
			// Runs the queued deletes through the provider's authority string; on either caught
			// exception the method returns null instead of per-operation results.
			results = resolver.applyBatch("cn.raltero.courtyard.provider", ops);
		} catch (RemoteException ex) {
			Logger.errorWithException("ExchangeDbAdapter", "batchDeleteExchange Exception: ", ex);
		} catch (OperationApplicationException ex) {
			Logger.errorWithException("ExchangeDbAdapter", "batchDeleteExchange OperationApplicationException: ", ex);
		}
		
		return results;
	}
	
}
