/*
 * Checks the app's database layer in two ways. The first test takes every public Uri in
 * ProviderUris except two skipped ones and runs a full insert, query, update and delete cycle
 * through the ContentResolver. The second builds databases at each older schema version from 1 to
 * 7 by undoing upgrades on a current file, reopens them through UHomeDBHelper, and requires
 * version 8, the same tables and columns as a fresh database, and a surviving access row. schema
 * reduces a database to sorted table and column names, so that comparison ignores creation order.
 */
package cn.raltero.courtyard.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.raltero.courtyard.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class UHomeProviderTest {

	private static int count(ContentResolver resolver, Uri uri, String column, String value) {
		// Uses a bound "?" argument so the value is passed as data; the column name itself is
		// concatenated.
		Cursor cursor = resolver.query(uri, null, column + " = ?", new String[] { value }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void everyTableTakesInsertQueryUpdateAndDeleteThroughItsUri() throws Exception {
		TestServer.signIn();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// getFields returns only public fields, and each is read statically and cast to Uri, so
		// every public field of ProviderUris must be a static Uri.
		for (Field field : ProviderUris.class.getFields()) {
			Uri uri = (Uri) field.get(null);
			// baseUri names no table; actobj's table act_obj was never created by any version and nothing uses the uri
			if (uri == ProviderUris.baseUri || uri == ProviderUris.actobjUri) {
				continue;
			}
			// A query with no projection or selection is used only to learn the table's column
			// names.
			Cursor cursor = resolver.query(uri, null, null, null, null);
			assertNotNull(field.getName(), cursor);
			String[] columns = cursor.getColumnNames();
			cursor.close();
			// The last column returned is the one written, and text values are stored in it
			// whatever its declared type.
			String column = columns[columns.length - 1];
			ContentValues values = new ContentValues();
			values.put(column, "first");

			assertNotNull(field.getName(), resolver.insert(uri, values));
			// Counting exactly 1 relies on no other row already holding "first"; the update,
			// count, delete and count that follow each rely on the step before them.
			assertEquals(field.getName(), 1, count(resolver, uri, column, "first"));
			values.put(column, "second");
			assertEquals(field.getName(), 1, resolver.update(uri, values, column + " = ?", new String[] { "first" }));
			assertEquals(field.getName(), 1, count(resolver, uri, column, "second"));
			assertEquals(field.getName(), 1, resolver.delete(uri, column + " = ?", new String[] { "second" }));
			assertEquals(field.getName(), 0, count(resolver, uri, column, "second"));
		}
	}

	/** Table name to its column names. */
	private static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
		// A TreeMap of TreeSets makes equals compare the tables and columns regardless of creation
		// or column order.
		Map<String, TreeSet<String>> schema = new TreeMap<String, TreeSet<String>>();
		// android_metadata and sqlite_sequence are bookkeeping tables created by Android and
		// SQLite, so they are left out of the comparison.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
		while (tables.moveToNext()) {
			TreeSet<String> columns = new TreeSet<String>();
			Cursor info = db.rawQuery("PRAGMA table_info(" + tables.getString(0) + ")", null);
			while (info.moveToNext()) {
				columns.add(info.getString(info.getColumnIndex("name")));
			}
			info.close();
			schema.put(tables.getString(0), columns);
		}
		tables.close();
		return schema;
	}

	private static void exec(SQLiteDatabase db, String... statements) {
		for (String sql : statements) {
			db.execSQL(sql);
		}
	}

	/**
	 * Takes a current file back to an older version by undoing, newest first, what each upgrade step adds, drops
	 * or creates.
	 */
	private static void downgrade(SQLiteDatabase db, int version) {
		// Every version below 8 lacks these two columns, so this step is undone unconditionally.
		exec(db, "ALTER TABLE access DROP COLUMN doorType", "ALTER TABLE appoint_list DROP COLUMN seqId");
		// The ifs fall through, so a lower version undoes every newer step as well; version 5, for
		// example, runs the unconditional line and the "<= 6" and "<= 5" blocks.
		if (version <= 6) {
			exec(db, "ALTER TABLE new_groupbuy DROP COLUMN update_time", "ALTER TABLE new_order DROP COLUMN specName");
		}
		if (version <= 5) {
			// Tables that later upgrades drop are recreated with a minimal two-column shape, so
			// the schemas match only if the upgrade drops them again.
			exec(db, "DROP TABLE appoint_list", "DROP TABLE appoint_view", "DROP TABLE appoint_history",
					"DROP TABLE new_groupbuy", "DROP TABLE new_order", "CREATE TABLE user (_id INTEGER PRIMARY KEY, name TEXT)",
					"ALTER TABLE survey DROP COLUMN version", "ALTER TABLE survey DROP COLUMN isShowResult",
					"ALTER TABLE act DROP COLUMN version", "ALTER TABLE act DROP COLUMN userName", "ALTER TABLE act DROP COLUMN userIco",
					"ALTER TABLE express DROP COLUMN sender", "ALTER TABLE express DROP COLUMN type",
					"ALTER TABLE express DROP COLUMN newStatus");
		}
		if (version <= 4) {
			exec(db, "DROP TABLE seller", "DROP TABLE discount", "DROP TABLE merchantorder",
					"CREATE TABLE bills (_id INTEGER PRIMARY KEY, name TEXT)", "ALTER TABLE advert DROP COLUMN version",
					"ALTER TABLE advert DROP COLUMN typeName", "ALTER TABLE advert DROP COLUMN runingSecond",
					"ALTER TABLE advert DROP COLUMN isRead", "ALTER TABLE news DROP COLUMN version",
					"ALTER TABLE survey DROP COLUMN updateTime");
		}
		if (version <= 3) {
			for (String table : new String[] { "manger_groupbuy", "manger_order_after", "manger_order_before", "manger_product",
					"managment", "car", "decorate", "feedback", "fix", "month_card" }) {
				exec(db, "CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, name TEXT)");
			}
			exec(db, "DROP TABLE notice", "ALTER TABLE act DROP COLUMN personNum", "ALTER TABLE act DROP COLUMN upPersionNum",
					"ALTER TABLE access DROP COLUMN description");
		}
		if (version <= 2) {
			exec(db, "ALTER TABLE survey DROP COLUMN type");
		}
		if (version <= 1) {
			exec(db, "ALTER TABLE access DROP COLUMN doorIdStr");
		}
		// Stamps the older user_version, so the next open through the helper runs its upgrade from
		// this version.
		db.setVersion(version);
	}

	@Test
	public void everyOlderVersionUpgradesToTheFreshSchema() {
		Application app = RuntimeEnvironment.getApplication();
		// The reference schema comes from a database created new at the current version.
		Map<String, TreeSet<String>> fresh = schema(UHomeDBHelper.getUserInstance(app, "fresh").getWritableDatabase());
		for (int version = 1; version <= 7; version++) {
			UHomeDBHelper helper = UHomeDBHelper.getUserInstance(app, "v" + version);
			// Opening creates a current-version file under this name, and closing it before the
			// raw open below leaves the file to that connection alone.
			helper.getWritableDatabase();
			helper.close();
			SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("UHome_v" + version + ".db").getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
			downgrade(old, version);
			// The row is written without doorType, which every downgrade drops, to check that
			// existing data survives the upgrade.
			old.execSQL("INSERT INTO access (doorid, name) VALUES (?, ?)", new Object[] { Long.valueOf(7), "东门" });
			old.close();

			// Reopening through the helper sees the older version set by downgrade and upgrades
			// the file to the current schema.
			SQLiteDatabase upgraded = UHomeDBHelper.getUserInstance(app, "v" + version).getWritableDatabase();

			assertEquals("from version " + version, 8, upgraded.getVersion());
			assertEquals("from version " + version, fresh, schema(upgraded));
			Cursor door = upgraded.rawQuery("SELECT name, doorType FROM access WHERE doorid = 7", null);
			door.moveToFirst();
			assertEquals("东门", door.getString(0));
			// Rows that predate the doorType column must come out of the upgrade with doorType
			// equal to 1.
			assertEquals(1, door.getInt(1));
			door.close();
		}
	}
}
