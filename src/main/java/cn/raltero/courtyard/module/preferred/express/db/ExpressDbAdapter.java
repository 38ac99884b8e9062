/*
 * Reads and writes express rows through the app's ContentResolver at ProviderUris.expressUri.
 * toContentValues builds the row for both insert and update, so the two write paths store the same
 * columns. The read paths rebuild ExpressInfo or IdVersion objects column by column. The single
 * instance keeps the resolver of the Context passed to the first getInstance call. Query methods
 * close their cursor in finally and log any exception instead of rethrowing it.
 */
package cn.raltero.courtyard.module.preferred.express.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.ExpressInfo;
import cn.raltero.courtyard.module.model.IdVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地快递数据读写
 */
public final class ExpressDbAdapter
{
	/**
	 * Created lazily under the class lock in getInstance; once it exists, later Context arguments
	 * are ignored.
	 */
	private static ExpressDbAdapter instance;

	private ContentResolver resolver;


	private ExpressDbAdapter(Context ctx)
	{
		resolver = ctx.getContentResolver();
	}

	public static synchronized ExpressDbAdapter getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new ExpressDbAdapter(ctx);
		}

		return instance;
	}


	/**
	 * Keys are column names that differ from the field names: companyName goes to expressCompany,
	 * receiverName to contact, time to issueTime and status to newStatus.
	 */
	private static ContentValues toContentValues(ExpressInfo expressInfo)
	{
		ContentValues v = new ContentValues();

		v.put("expressId", expressInfo.expressId);
		v.put("expressCompany", expressInfo.companyName);
		v.put("contact", expressInfo.receiverName);
		v.put("sender", expressInfo.senderName);
		v.put("issueTime", expressInfo.time);
		v.put("newStatus", expressInfo.status);
		v.put("type", expressInfo.type);
		// the isRead column keeps the server's version for the id sync
		v.put("isRead", expressInfo.version);

		return v;
	}

	/**
	 * 根据类型删除
	 * 
	 * @param type 类型
	 * @return 删除的行数
	 */
	public final int deleteByType(int type)
	{
		// The type is bound as a string argument, so 2 is matched as "2" against type=?; returns
		// the count of removed rows.
		return resolver.delete(ProviderUris.expressUri, "type=?", new String[] { Integer.toString(type) });
	}

	/**
	 * 插入快递详情
	 * 
	 * @param expressInfo 快递信息
	 * @return 插入记录的Uri
	 */
	public final Uri insert(ExpressInfo expressInfo)
	{
		return resolver.insert(ProviderUris.expressUri, toContentValues(expressInfo));
	}

	/**
	 * 根据类型查询快递列表
	 * 
	 * @param key 类型
	 * @return 快递列表
	 */
	public final List queryExpressList(String key)
	{
		// Stays null when the cursor is null or empty or the query throws, so callers get null,
		// not an empty list, for no rows.
		List alist = null;
		Cursor cursor = null;

		try
		{
			// A null projection reads every column, and the newest issueTime comes first.
			cursor = resolver.query(ProviderUris.expressUri, null, "type =? ", new String[] { key }, "issueTime DESC");

			if (cursor != null && cursor.moveToFirst())
			{
				alist = new ArrayList();

				do
				{
					ExpressInfo instance = new ExpressInfo();

					// Only these seven columns are read back; the version stored in isRead is not
					// restored here.
					instance.expressId = CursorUtils.getInt(cursor, "expressId");
					instance.companyName = CursorUtils.getString(cursor, "expressCompany");
					instance.receiverName = CursorUtils.getString(cursor, "contact");
					instance.senderName= CursorUtils.getString(cursor, "sender");
					instance.time=CursorUtils.getString(cursor, "issueTime");
					instance.status=CursorUtils.getString(cursor, "newStatus");
					instance.type = CursorUtils.getInt(cursor, "type");

					alist.add(instance);
				}
				while (cursor.moveToNext());

				// This early return still runs finally, so the cursor is closed.
				return alist;
			}

		}
		catch (Exception e)
		{
			// If the failure comes after the list was created, the partial list built so far is
			// returned.
			Logger.errorWithException("ExpressDbAdapter", "queryExpressList", e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return alist;
	}

	/**
	 * 更新
	 * 
	 * @param expressInfo info
	 * @return result
	 */
	public final int update(ExpressInfo expressInfo)
	{
		// Rewrites every mapped column, including the version in isRead, on rows matching
		// expressId; returns 0 when no row matches.
		return resolver.update(ProviderUris.expressUri, toContentValues(expressInfo),
				"expressId=?", new String[] { String.valueOf(expressInfo.expressId) });
	}

	/**
	 * 根据id删除快递数据
	 * @param id 快递ID
	 * @return 删除的行数
	 */
	public final int deleteById(String id)
	{
		int result=resolver.delete(ProviderUris.expressUri, "expressId=?",
				new String[] { id });
		return result;

	}
	
	/**
	 * 根据快递ID，判断这条快递是否存在
	 * @param expressID 快递ID
	 * @return 是否存在该快递
	 */
	public final boolean isExistExpress(int expressID)
	{
		boolean result=false;
		Cursor cursor = null;
		try
		{
			// Only expressId is projected because only the presence of a row matters.
			cursor = resolver.query(ProviderUris.expressUri, new String[] { "expressId" }, "expressId=?", new String[] { String.valueOf(expressID) }, null);
			if (cursor != null && cursor.moveToFirst())
			{
				result=true;
			}

		}
		catch (Exception e)
		{
			// A failed query leaves result false, the same answer as a missing row.
			Logger.errorWithException("ExpressDbAdapter", "isExistExpress", e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return result;
	}
	/**
	 * 根据类型查询快递ID列表
	 * 
	 * @param type 类型
	 * @return 快递ID列表
	 */
	public final ArrayList queryIdsList(int type)
	{
		// Follows the same null rule as queryExpressList. Rows are ordered by expressId
		// descending, and only expressId and the version kept in isRead are read.
		ArrayList result=null;
		Cursor cursor = null;

		try
		{
			cursor = resolver.query(ProviderUris.expressUri, null, "type =? ", new String[] { Integer.toString(type) }, "expressId DESC");

			if (cursor != null && cursor.moveToFirst())
			{
				 result = new ArrayList<IdVersion>();

				do
				{
					IdVersion instance = new IdVersion();
					instance.id = CursorUtils.getInt(cursor, "expressId");
					// Reads the version from isRead, where toContentValues stores it.
					instance.version = CursorUtils.getInt(cursor, "isRead");
					result.add(instance);
				}
				while (cursor.moveToNext());
				return result;
			}

		}
		catch (Exception e)
		{
			Logger.errorWithException("ExpressDbAdapter", "queryIdsList", e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}
	
	

}
