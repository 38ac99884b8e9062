/*
 * Moves contacts between MediaItem objects and rows of the contact provider table, keyed by the
 * contact_id column. toContentValues and readContact are the two directions of one column mapping,
 * and every write, lookup and bulk method goes through the one ContentResolver held by the
 * singleton. insertContacts looks each contact up before it chooses insert or update, so it costs
 * one query plus one write per contact. The read methods catch exceptions and return null or an
 * empty list instead of throwing.
 */
package cn.raltero.courtyard.module.im.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton DAO over the contact table at ProviderUris.contactUri. A contact is a MediaItem:
 * title=contact_id, author=nickname, count=type, source=phone_number, image=update_time,
 * summary=avatar_url, content=description, subtitle=first_alpha.
 */
public final class ContactDbAdapter {
	private static ContactDbAdapter instance;
	private ContentResolver resolver;

	private ContactDbAdapter(Context context) {
		// The resolver comes from the context of the first getInstance call and is kept for the
		// life of the singleton.
		resolver = context.getContentResolver();
	}

	/**
	 * Only the first call's context is used; later calls return the existing object and ignore
	 * their argument.
	 */
	public static synchronized ContactDbAdapter getInstance(Context context) {
		if (instance == null)
			instance = new ContactDbAdapter(context);
		return instance;
	}

	/**
	 * The same values serve insert and update, so an update rewrites every mapped column, not only
	 * the changed ones.
	 */
	private static ContentValues toContentValues(MediaItem contact) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contact.getTitle());
		values.put("nickname", contact.getAuthor());
		// The count is written as decimal text, for example 2 becomes "2", and readContact reads
		// it back with getInt.
		values.put("type", String.valueOf(contact.getCount()));
		values.put("phone_number", contact.getSource());
		values.put("update_time", contact.getImage());
		values.put("avatar_url", contact.getSummary());
		values.put("description", contact.getContent());
		values.put("first_alpha", contact.getSubtitle());
		// Stamped with the current time on every insert and update; readContact never reads this
		// column back.
		values.put("local_update_time", String.valueOf(System.currentTimeMillis()));
		return values;
	}

	/**
	 * Reads the row the cursor is positioned on, so the caller must move the cursor first. A
	 * missing column makes getColumnIndexOrThrow throw, which both query methods catch.
	 */
	private static MediaItem readContact(Cursor cursor) {
		MediaItem contact = new MediaItem();
		contact.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
		contact.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
		contact.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		contact.setSource(cursor.getString(cursor.getColumnIndexOrThrow("phone_number")));
		contact.setImage(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
		contact.setSummary(cursor.getString(cursor.getColumnIndexOrThrow("avatar_url")));
		contact.setContent(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		contact.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("first_alpha")));
		return contact;
	}

	/**
	 * Writes every contact, inserting the new ones and updating the ones already stored. The
	 * array holds one entry per contact written: the new row id, or the updated row count.
	 */
	public final long[] insertContacts(List contacts) {
		List written = new ArrayList();
		for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			MediaItem contact = (MediaItem) iterator.next();
			// Duplicate titles in one list are handled in order: the first is inserted, and the
			// later ones find that row and update it.
			if (isContactAbsent(contact.getTitle())) {
				Uri uri = insertContact(contact);
				// A failed insert (null URI) or an update that touches no row adds nothing, so the
				// returned array can be shorter than the input list.
				if (uri != null)
					written.add(Long.valueOf(ContentUris.parseId(uri)));
			} else {
				int count = updateContact(contact);
				if (count > 0)
					written.add(Long.valueOf(count));
			}
		}
		long[] ids = new long[written.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Long) written.get(i)).longValue();
		}
		return ids;
	}

	public final Uri insertContact(MediaItem contact) {
		return resolver.insert(ProviderUris.contactUri, toContentValues(contact));
	}

	public final int updateContact(MediaItem contact) {
		// Updates every row whose contact_id equals the title and returns how many rows changed.
		return resolver.update(ProviderUris.contactUri, toContentValues(contact), "contact_id=?",
				new String[] { contact.getTitle() });
	}

	/**
	 * Runs one delete per id and sums the counts; an empty list returns 0, and each element must
	 * be a String or the cast throws.
	 */
	public final int deleteContacts(List ids) {
		int count = 0;
		for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
			count += resolver.delete(ProviderUris.contactUri, "contact_id=?",
					new String[] { (String) iterator.next() });
		}
		return count;
	}

	public final boolean isContactAbsent(String id) {
		// Costs a full query; it also returns true when the query fails, because getContactById
		// returns null in that case.
		return getContactById(id) == null;
	}

	/**
	 * Returns null when no row matches or the query fails.
	 */
	public final MediaItem getContactById(String id) {
		Cursor cursor = null;
		MediaItem contact = null;
		try {
			// A null projection asks for all columns; only the first matching row is read.
			cursor = resolver.query(ProviderUris.contactUri, null, "contact_id=?",
					new String[] { id }, null);
			if (cursor != null && cursor.moveToFirst()) {
				contact = readContact(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * Never returns null; sorted by index letter, then nickname.
	 */
	public final List getAllContacts() {
		Cursor cursor = null;
		List list = new ArrayList();
		try {
			// No selection, so every stored contact is read.
			cursor = resolver.query(ProviderUris.contactUri, null, null, null,
					"first_alpha asc, nickname asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(readContact(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
