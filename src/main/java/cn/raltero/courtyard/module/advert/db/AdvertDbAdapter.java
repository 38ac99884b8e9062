/*
 * Stores adverts through the ContentResolver at ProviderUris.advertUri, mapping each row to and
 * from a MemberInfo whose general-purpose fields carry the advert columns. The typeName column
 * splits rows into NAVIGATIONBAR and HEADERBAR adverts, and header adverts are further grouped by
 * position. Query methods close their cursor in finally and return null, not an empty list, when
 * nothing matches; on an exception they log it and return what was collected so far. Writes return
 * the provider's row count or new Uri and let exceptions propagate.
 */
package cn.raltero.courtyard.module.advert.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public final class AdvertDbAdapter
{
	/**
	 * Created by the first getInstance call; later calls get it back and their Context is ignored.
	 */
	private static AdvertDbAdapter instance;
	private ContentResolver contentResolver;

	private AdvertDbAdapter(final Context context)
	{
		contentResolver = context.getContentResolver();
	}

	public static synchronized AdvertDbAdapter getInstance(final Context context)
	{
		if (instance == null)
			instance = new AdvertDbAdapter(context);
		return instance;
	}

	/**
	 * Maps advertisingId to code, title to name, pic_url to avatar, href to url, typeId to
	 * summary, sortNum to level, position to score, updateTime to phone, runingSecond to count and
	 * isRead to total. It never returns null, so the loops' null checks keep every row.
	 */
	private static MemberInfo buildAdvert(final Cursor cursor)
	{
		MemberInfo advert = new MemberInfo();
		advert.setCode(CursorUtils.getInt(cursor, "advertisingId"));
		advert.setName(CursorUtils.getString(cursor, "title"));
		advert.setAvatar(CursorUtils.getString(cursor, "pic_url"));
		advert.setUrl(CursorUtils.getString(cursor, "href"));
		advert.setSummary(CursorUtils.getString(cursor, "typeId"));
		advert.setLevel(CursorUtils.getInt(cursor, "sortNum"));
		advert.setScore(CursorUtils.getInt(cursor, "position"));
		advert.setPhone(CursorUtils.getString(cursor, "updateTime"));
		advert.setPhone(CursorUtils.getString(cursor, "updateTime"));
		advert.setCount(CursorUtils.getInt(cursor, "runingSecond"));
		advert.setTotal(CursorUtils.getInt(cursor, "isRead"));
		return advert;
	}

	/**
	 * Reads only the two columns the id queries project.
	 */
	private static IdVersion buildVersion(final Cursor cursor)
	{
		IdVersion version = new IdVersion();
		version.id = CursorUtils.getInt(cursor, "advertisingId");
		version.version = CursorUtils.getInt(cursor, "version");
		return version;
	}

	/**
	 * Mirror of buildAdvert for writes, adding version from age and typeName from email; typeName
	 * is what the NAVIGATIONBAR and HEADERBAR filters below match.
	 */
	private static ContentValues toContentValues(final MemberInfo advert)
	{
		ContentValues values = new ContentValues();
		values.put("advertisingId", Integer.valueOf(advert.getCode()));
		values.put("title", advert.getName());
		values.put("pic_url", advert.getAvatar());
		values.put("href", advert.getUrl());
		values.put("typeId", advert.getSummary());
		values.put("sortNum", Integer.valueOf(advert.getLevel()));
		values.put("position", Integer.valueOf(advert.getScore()));
		values.put("version", Integer.valueOf(advert.getAge()));
		values.put("updateTime", advert.getPhone());
		values.put("typeName", advert.getEmail());
		values.put("runingSecond", Integer.valueOf(advert.getCount()));
		values.put("isRead", Integer.valueOf(advert.getTotal()));
		return values;
	}

	/**
	 * Sets isRead to 1 for the matching id and returns the changed row count, 0 for an unknown id.
	 */
	public final int markAsRead(final String advertId)
	{
		ContentValues values = new ContentValues();
		values.put("isRead", Integer.valueOf(1));
		return this.contentResolver.update(ProviderUris.advertUri, values,
				"advertisingId =? ", new String[] { advertId });
	}

	public final Uri insertAdvert(final MemberInfo advert)
	{
		return this.contentResolver.insert(ProviderUris.advertUri,
				toContentValues(advert));
	}

	/**
	 * Id and version of every NAVIGATIONBAR row, highest id first.
	 */
	public final ArrayList queryNavigateIds()
	{
		Cursor cursor = null;
		ArrayList navigateIds = null;
		try
		{
			cursor = this.contentResolver.query(ProviderUris.advertUri,
					new String[] { "advertisingId", "version" },
					"typeName ='NAVIGATIONBAR' ", null,
					"advertisingId DESC ");
			// moveToFirst is false on an empty result, so the list stays null rather than empty.
			if (cursor != null && cursor.moveToFirst())
			{
				navigateIds = new ArrayList();
				do
				{
					IdVersion version = AdvertDbAdapter.buildVersion(cursor);
					if (version != null)
						navigateIds.add(version);
				} while (cursor.moveToNext());
			}
			// The finally block still closes the cursor after this return.
			return navigateIds;
		} catch (Exception ex)
		{
			Logger.errorWithException("AdvertDbAdapter",
					"queryNagivateIdsByPosition", ex);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return navigateIds;
	}

	/**
	 * Full HEADERBAR rows whose position equals key, sorted by sortNum ascending and, for equal
	 * sortNum, by updateTime descending; rows with sortNum 2, 1, 1 come back as the two sortNum 1
	 * rows first, the one with the later-sorting updateTime leading.
	 */
	public final List queryHeaderAdverts(int key)
	{
		Cursor cursor = null;
		List adverts = null;
		try
		{
			cursor = this.contentResolver.query(ProviderUris.advertUri,
					null, "position =? AND typeName ='HEADERBAR' ",
					new String[] { Integer.toString(key) }, "sortNum ASC, updateTime DESC ");
			if (cursor != null && cursor.moveToFirst())
			{
				adverts = new ArrayList();
				do
				{
					MemberInfo advert = AdvertDbAdapter.buildAdvert(cursor);
					if (advert != null)
						adverts.add(advert);
				} while (cursor.moveToNext());
			}
			return adverts;
		} catch (Exception ex)
		{
			Logger.errorWithException("AdvertDbAdapter",
					"queryAdvertByPosition", ex);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return adverts;
	}

	/**
	 * Removes all NAVIGATIONBAR rows at any position and returns how many.
	 */
	public final int deleteNavigateAdverts()
	{
		return this.contentResolver.delete(ProviderUris.advertUri,
				"typeName ='NAVIGATIONBAR' ", null);
	}

	/**
	 * Rewrites all mapped columns of the row whose advertisingId equals the advert's code; returns
	 * 0 and inserts nothing if that row is absent.
	 */
	public final int updateAdvert(final MemberInfo advert)
	{
		return this.contentResolver.update(ProviderUris.advertUri,
				toContentValues(advert), "advertisingId =? ",
				new String[] { Integer.toString(advert.getCode()) });
	}

	/**
	 * isTenant 1 selects NAVIGATIONBAR rows at positions 4 and 5, any other value positions 1 to
	 * 3; both use the header ordering.
	 */
	public final List queryNavigateAdverts(final int isTenant)
	{
		Cursor cursor = null;
		List navigateAdverts = null;
		try
		{
			cursor = isTenant == 1 ? this.contentResolver.query(
					ProviderUris.advertUri,
					null,
					"typeName ='NAVIGATIONBAR' AND (position=4 OR position=5)",
					null, "sortNum ASC, updateTime DESC ") :
			 this.contentResolver.query(
					ProviderUris.advertUri,
					null,
					"typeName ='NAVIGATIONBAR' AND (position=1 OR position=2 OR position=3)",
					null, "sortNum ASC, updateTime DESC ");
			if (cursor != null && cursor.moveToFirst())
			{
				navigateAdverts = new ArrayList();
				do
				{
					MemberInfo advert = AdvertDbAdapter.buildAdvert(cursor);
					if (advert != null)
						navigateAdverts.add(advert);
				} while (cursor.moveToNext());
			}
			return navigateAdverts;
		} catch (Exception ex)
		{
			Logger.errorWithException("AdvertDbAdapter",
					"queryNavigateAdvertByPosition", ex);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return navigateAdverts;
	}

	/**
	 * HEADERBAR counterpart of queryNavigateIds, limited to one position.
	 */
	public final ArrayList queryIdsByPosition(final int position)
	{
		Cursor cursor = null;
		ArrayList headerIds = null;
		try
		{
			cursor = this.contentResolver.query(ProviderUris.advertUri,
					new String[] { "advertisingId", "version" },
					"position =? AND typeName ='HEADERBAR' ",
					new String[] { Integer.toString(position) }, "advertisingId DESC ");
			if (cursor != null && cursor.moveToFirst())
			{
				headerIds = new ArrayList();
				do
				{
					IdVersion version = AdvertDbAdapter.buildVersion(cursor);
					if (version != null)
						headerIds.add(version);
				} while (cursor.moveToNext());
			}
			return headerIds;
		} catch (Exception ex)
		{
			Logger.errorWithException("AdvertDbAdapter", "queryIdsByPosition",
					ex);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return headerIds;
	}

	/**
	 * True if a row of either bar type has this advertisingId; false when none does, when the
	 * resolver returns null or when the query throws.
	 */
	public final boolean existsAdvert(final int parentId)
	{
		Cursor cursor = null;
		try
		{
			cursor = this.contentResolver.query(ProviderUris.advertUri,
					new String[] { "advertisingId" }, "advertisingId =? ",
					new String[] { Integer.toString(parentId) }, null);
			boolean exists = false;
			if (cursor != null)
			{
				exists = cursor.moveToFirst();
			}
			return exists;
		} catch (Exception e)
		{
			Logger.errorWithException("AdvertDbAdapter", "isExistData", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Deletes by id alone, whatever the bar type.
	 */
	public final int deleteAdvert(final int advertisingId)
	{
		return this.contentResolver.delete(ProviderUris.advertUri,
				"advertisingId =? ", new String[] { Integer.toString(advertisingId) });
	}

	/**
	 * Leaves other positions and all NAVIGATIONBAR rows in place.
	 */
	public final int deleteHeaderAdverts(final int position)
	{
		return this.contentResolver.delete(ProviderUris.advertUri,
				"position =? AND typeName ='HEADERBAR' ",
				new String[] { Integer.toString(position) });
	}
}
