/*
 * Creates and migrates the app's local SQLite schema through SQLiteOpenHelper. One static helper
 * is shared: getInstance opens UHome.db, and getUserInstance replaces the helper with one for a
 * per-user file. The framework calls onCreate for a file with no schema, or onUpgrade when the
 * file's stored version is below 8. Both paths build tables through the same private create
 * methods, so those methods hold today's columns and the upgrade steps only add what an older file
 * lacks. clearTables empties a subset of tables in the helper's file in one transaction.
 */
package cn.raltero.courtyard.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.UHomePrefs;

/**
 * Final and built only through private constructors, so the two synchronized factories below are
 * the only way to get an instance.
 */
public final class UHomeDBHelper extends SQLiteOpenHelper {
	
	private final static String TAG = "UHomeDBHelper";
	/**
	 * Schema version passed to SQLiteOpenHelper for every file; a file stored at a lower number
	 * triggers onUpgrade with that number as oldVersion, so raising this needs a matching block at
	 * the end of onUpgrade.
	 */
	private final static int version = 8;
	
	private UHomeDBHelper(Context context) {
		// Default file shared across users; its schema version is stored inside the file,
		// separately from each per-user file.
		super(context, "UHome.db", null, version);
		Logger.info(TAG, "init UHomeDBHelper()");
	}
	
	private UHomeDBHelper(Context context, String userId) {
		// Names one file per user id: userId "42" gives UHome_42.db; the id is concatenated as
		// given, so a null id yields UHome_null.db.
		super(context, "UHome_" + userId + ".db", null, version);
		Logger.info(TAG, "init UHomeDBHelper()  userId : " + userId);
	}

	/**
	 * Single slot shared by both factories: whichever factory stored a helper last decides which
	 * file later callers get.
	 */
	private static UHomeDBHelper instance = null;

	/**
	 * Builds the default helper only on the first call; once any helper is stored, including a
	 * per-user one, it is returned as is and the context is ignored.
	 */
	public synchronized static UHomeDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UHomeDBHelper(context);
		}
		return instance;
	}

	public synchronized static UHomeDBHelper getUserInstance(Context context,
			String userId) {
		// Builds a new helper on every call, even for the same user id, and overwrites the shared
		// slot, so later getInstance calls return this user's helper instead of the default file.
		instance = new UHomeDBHelper(context, userId);
		return instance;
	}
	
	/**
	 * Builds every current table for a file with no schema, using the shared create methods for
	 * the tables that onUpgrade also builds, so a fresh file and a fully upgraded one get the same
	 * definitions for those tables.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// All tables are created in one transaction, and the success mark is set only after the
		// last create, so a failure partway leaves none of this transaction's tables in place.
		db.beginTransaction();
		try {

			createAdvertTable(db);
			createNewsTable(db);
			
			// 创建House_Collect表
			StringBuilder createHouse_Collect = new StringBuilder();
			createHouse_Collect.append("CREATE TABLE house_collect")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceId TEXT, ").append("name TEXT, ")
					.append("communityAddress TEXT, ")
					.append("sellingPrice TEXT, ").append("issueTime TEXT, ")
					.append("updateTime TEXT ").append(" );");
			// house_collect is created only here; no upgrade step creates or alters it.
			db.execSQL(createHouse_Collect.toString());
			Logger.debug(TAG, "create house_collect success");

			// 创建House_Sale表
			StringBuilder createHouse_Sale = new StringBuilder();
			createHouse_Sale.append("CREATE TABLE house_sale")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceId TEXT, ").append("serviceTypeId TEXT, ")
					.append("name TEXT, ").append("contact TEXT, ")
					.append("tel TEXT, ").append("sellingPrice TEXT, ")
					.append("pic1 TEXT, ").append("pic2 TEXT, ")
					.append("pic3 TEXT, ").append("pic4 TEXT, ")
					.append("pic5 TEXT, ").append("description TEXT, ")
					.append("houseFloor TEXT, ").append("houseArea TEXT, ")
					.append("houseId TEXT, ").append("status TEXT, ")
					.append("issuePerson TEXT, ").append("issueTime TEXT, ")
					.append("isread TEXT, ")
					.append("communityAddress TEXT, ")
					.append("updateTime TEXT ").append(" );");
			// Neither house_sale nor house_appoint is dropped or altered in onUpgrade, so their
			// rows carry through every upgrade step.
			db.execSQL(createHouse_Sale.toString());
			Logger.debug(TAG, "create house_sale success");

			// 创建House_Appoint表
			StringBuilder createHouse_appoint = new StringBuilder();
			createHouse_appoint.append("CREATE TABLE house_appoint")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceid TEXT, ").append("serviceTypeId TEXT, ")
					.append("name TEXT, ").append("contact TEXT, ")
					.append("tel TEXT, ").append("sellingPrice TEXT, ")
					.append("description TEXT, ").append("houseFloor TEXT, ")
					.append("houseArea TEXT, ").append("houseId TEXT, ")
					.append("status TEXT, ").append("isread TEXT, ")
					.append("communityAddress TEXT, ")
					.append("issueTime TEXT ").append(" );");
			db.execSQL(createHouse_appoint.toString());
			Logger.debug(TAG, "create house_collect success");

			// 创建 TYPE表
			StringBuilder createType = new StringBuilder();
			createType.append("CREATE TABLE type")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceTypeId INTEGER, ").append("name TEXT, ")
					.append("parentServiceTypeId INTEGER ").append(" );");
			// Rows are keyed by the generated _id, so serviceTypeId is not unique and inserting
			// the same serviceTypeId twice stores two rows.
			db.execSQL(createType.toString());
			Logger.debug(TAG, "create type success");

			// 创建Act表
			StringBuilder createAct = new StringBuilder();
			// serviceId is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid: a row
			// inserted with an explicit id keeps it, and one inserted without gets a number above
			// every id the table has used.
			createAct.append("CREATE TABLE act")
					.append(" ( ")
					.append("serviceId INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceTypeId INTEGER, ")
					.append("serviceName TEXT, ").append("brief TEXT, ")
					.append("description TEXT, ").append("userId TEXT, ")
					.append("userName TEXT, ").append("userIco TEXT, ")
					.append("startDate TEXT, ").append("endDate TEXT, ")
					.append("price TEXT, ").append("status INTEGER, ")
					.append("pic1 TEXT, ").append("pic2 TEXT, ")
					.append("pic3 TEXT, ").append("pic4 TEXT, ")
					.append("pic5 TEXT, ").append("issueTime TIMESTAMP, ")
					.append("updateTime TIMESTAMP, ").append("place TEXT, ")
					.append("activityNum INTEGER NOT NULL DEFAULT 0, ")
					.append("personNum INTEGER NOT NULL DEFAULT 0, ")
					.append("upPersionNum INTEGER, ")
					.append("createGroupFlg INTEGER, ")
					.append("serviceGroup TEXT, ")
					.append("isAttend INTEGER NOT NULL DEFAULT 0, ")
					.append("buildId TEXT, ")
					.append("version INTEGER NOT NULL DEFAULT 0, ")
					.append("isRead INTEGER NOT NULL DEFAULT 0, ")
					.append("top INTEGER NOT NULL DEFAULT 0")
					.append(" );");

			// The counters, version, isAttend, isRead and top are NOT NULL with default 0, so
			// inserts may leave them out but cannot store null in them.
			db.execSQL(createAct.toString());
			Logger.debug(TAG, "create act success");

			// 创建ActMember表
			StringBuilder createActMember = new StringBuilder();
			createActMember.append("CREATE TABLE actmember")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("serviceId TEXT, ").append("memberId TEXT, ")
					.append("phoneNumber TEXT, ").append("applyTime TEXT ")
					.append(" );");
			db.execSQL(createActMember.toString());
			Logger.debug(TAG, "create actmember success");

			StringBuilder createContact = new StringBuilder();
			// contact_id is a TEXT primary key, so a second insert with the same id conflicts
			// unless the insert names a conflict strategy.
			createContact.append("CREATE TABLE contact")
					.append(" ( ")
					.append("contact_id TEXT PRIMARY KEY, ")
					.append("avatar_url TEXT, ")
					.append("first_alpha TEXT, ")
					.append("nickname TEXT, ")
					.append("phone_number TEXT, ")
					.append("description TEXT, ")
					.append("local_update_time TEXT, ")
					.append("update_time TEXT, ").append("type TEXT ")
					.append(" );");
			db.execSQL(createContact.toString());
			Logger.debug(TAG, "create contact success");

			createMessageTable(db);

			// Session 表
			StringBuilder createSession = new StringBuilder();
			// session has no key besides _id, so the schema does not stop two rows from carrying
			// the same group_id.
			createSession.append("CREATE TABLE session")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("body TEXT, ").append("chat_type INTEGER, ")
					.append("update_time TEXT, ").append("group_id TEXT, ")
					.append("message_type INTEGER, ")
					.append("send_success INTEGER, ").append("sender TEXT, ")
					.append("unread_count INTEGER, ").append("is_top INTEGER, ")
					.append("is_notify_new_message INTEGER, ")
					.append("is_can_receive_message INTEGER ")
					.append(" );");
			db.execSQL(createSession.toString());
			Logger.debug(TAG, "create session success");

			StringBuilder createExChange = new StringBuilder();
			// isRead is the only column here with a default; every other column is null unless the
			// insert sets it.
			createExChange.append("CREATE TABLE exchange")
					.append(" ( ")
					.append("serviceId INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("name TEXT, ").append("userId INTEGER, ")
					.append("description TEXT, ").append("price TEXT, ")
					.append("pic1 TEXT, ").append("pic2 TEXT, ")
					.append("pic3 TEXT, ").append("status INTEGER, ")
					.append("createTime TEXT, ").append("updateTime TEXT, ")
					.append("userNum INTEGER, ").append("isAttend INTEGER, ")
					.append("userList TEXT, ")
					.append("isRead INTEGER NOT NULL DEFAULT 0")
					.append(" );");
			db.execSQL(createExChange.toString());
			Logger.debug(TAG, "create exchange success");

			StringBuilder createRoute = new StringBuilder();
			createRoute.append("CREATE TABLE route")
					.append(" ( ")
					.append("serviceId INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("name TEXT, ").append("brief TEXT, ")
					.append("description TEXT, ").append("personTotal TEXT, ")
					.append("isAttend TEXT, ").append("startDate TEXT, ")
					.append("pic1 TEXT, ").append("issuePerson TEXT, ")
					.append("isread TEXT, ").append("isHaveCare TEXT, ")
					.append("updateTime TEXT  ").append(" );");
			db.execSQL(createRoute.toString());
			Logger.debug(TAG, "create route success");

			// 调查表
			StringBuilder createSurvey = new StringBuilder();
			// questionId is INTEGER PRIMARY KEY without AUTOINCREMENT, so rows are keyed by the id
			// stored with them and a repeated questionId conflicts.
			createSurvey.append("CREATE TABLE survey")
					.append(" ( ")
					.append("questionId INTEGER PRIMARY KEY, ")
					.append("title TEXT, ").append("explain TEXT, ")
					.append("startTime TEXT, ").append("endTime TEXT, ")
					.append("updateTime TEXT, ").append("type INTEGER, ")
					.append("status INTEGER, ")
					.append("version INTEGER NOT NULL DEFAULT 0,")
					.append("isShowResult INTEGER NOT NULL DEFAULT 0,")
					.append("isRead INTEGER NOT NULL DEFAULT 0")
					.append(" );");
			db.execSQL(createSurvey.toString());
			Logger.debug(TAG, "create survey success");

			StringBuilder createExpress = new StringBuilder();
			// expressId is a plain column, not a key, so several rows may share one expressId; _id
			// is the only unique value.
			createExpress
					.append("CREATE TABLE express")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("expressId INTEGER, ")
					.append("expressNumber TEXT, ")
					.append("expressCompany TEXT, ")
					.append("contact TEXT, ")
					.append("sender TEXT, ")
					.append("tel TEXT, ")
					.append("imei TEXT, ")
					.append("issueTime TEXT, ")
					.append("newStatus TEXT, ")
					.append("type INTEGER, ")
					.append("isRead INTEGER NOT NULL DEFAULT 0").append(" );");
			db.execSQL(createExpress.toString());
			Logger.debug(TAG, "create express success");

			createPagesTable(db);

			// create access table
			StringBuilder createAccess = new StringBuilder();
			createAccess.append("CREATE TABLE access")
					.append(" ( ")
					.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("doorid LONG, ")
					.append("name TEXT, ")
					.append("flag INTEGER, ")
					.append("communityId TEXT, ")
					.append("doorIdStr TEXT, ")
					.append("doorType INTEGER NOT NULL DEFAULT 0, ")
					.append("description TEXT ").append(" );");
			db.execSQL(createAccess.toString());
			Logger.debug(TAG, "create access success");

			createNoticeTable(db); // create notice table

			createSellerTable(db);

			createDiscountTable(db);

			createMerchantOrderTable(db);

			/**
			 * information table
			 */
			createAppointListTable(db);
			
			createAppointViewTable(db);
			
			createAppointHistoryTable(db);
			
			// new_groupbuy and new_order are built here with update_time and specName already
			// present, which the 6 to 7 step relies on when it adds those columns only for files
			// that started at 6.
			createNewGroupbuyTable(db);
			
			createNewOrderTable(db);
			
			// Reached only when every create above succeeded, so endTransaction then commits all
			// tables together.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is logged and not rethrown; without the success mark, endTransaction
			// rolls back every table this transaction created.
			Logger.errorWithException(TAG, "create table exception: ", e);
		} finally {
			db.endTransaction();
		}
	}


	/**
	 * oldVersion is reassigned as each step finishes, while fromVersion keeps the starting value
	 * that the guarded alters test.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block moves oldVersion one step and the next block tests that new value, so one
		// call runs every step in order. For example, an upgrade from 3 to 8 runs the 3, 4, 5, 6
		// and 7 blocks. Any failing statement throws out of onUpgrade, since there is no catch
		// here.
		// The create methods build today's columns, so a column a step below adds is skipped when
		// an earlier step of this same call already built its table with them.
		final int fromVersion = oldVersion;
		// This first block has no newVersion check, so any file at version 1 gains doorIdStr and
		// then continues to the next block.
		if (oldVersion == 1) {
			db.execSQL("alter table access add doorIdStr TEXT");
			Logger.debug(TAG, "alert access success");
			oldVersion = 2;
		}
		// The newVersion check stops the chain once the target is reached; with the target at 8,
		// every block from the starting one onward runs.
		if (newVersion != oldVersion && oldVersion == 2) {
			// Removes the rows of pages but keeps the table; the 4 to 5 step later drops it
			// entirely.
			db.execSQL("delete from pages");
			db.execSQL("alter table survey add type INTEGER ");
			oldVersion = 3;
		}

		if (newVersion != oldVersion && oldVersion == 3) {
			// Dropping and recreating advert and news discards their rows and gives them today's
			// columns, which is why the advert and news alters in the 4 to 5 step run only for
			// files that started at 4.
			db.execSQL("drop table advert");
			createAdvertTable(db);

			db.execSQL("drop table news");
			createNewsTable(db);

			// 重建 message 表, 清空 session
			db.execSQL("drop table message");
			createMessageTable(db);
			db.execSQL("delete from session");

			// These drops have no IF EXISTS and onCreate creates none of these tables, so any file
			// reaching this step must still hold every one of them.
			db.execSQL("drop table manger_groupbuy");
			db.execSQL("drop table manger_order_after");
			db.execSQL("drop table manger_order_before");
			db.execSQL("drop table manger_product");
			db.execSQL("drop table managment");

			// Unguarded because act and access are never rebuilt earlier in the chain; SQLite
			// rejects adding a column name that already exists, so a version-3 file must lack
			// these columns.
			db.execSQL("alter table act add personNum INTEGER NOT NULL DEFAULT 0");
			db.execSQL("alter table act add upPersionNum INTEGER NOT NULL DEFAULT 0");
			db.execSQL("alter table access add description TEXT ");

			// notice is new at this step: upgraded files get it here, fresh files get it from
			// onCreate.
			createNoticeTable(db);

			db.execSQL("drop table car");
			db.execSQL("drop table decorate");
			db.execSQL("drop table feedback");
			db.execSQL("drop table fix");
			db.execSQL("drop table month_card");

			oldVersion = 4;
		}

		if (newVersion != oldVersion && oldVersion == 4) {
			// Sets three flags through UHomePrefs and the app singleton rather than through the db
			// handle, so this step reaches beyond the database.
			UHomePrefs.getInstance(UHomeApp.getInstance())
					.setIsFirstAct(Boolean.TRUE);
			UHomePrefs.getInstance(UHomeApp.getInstance()).setIsFirstExchange(
					Boolean.TRUE);
			UHomePrefs.getInstance(UHomeApp.getInstance()).setIsFirstRide(
					Boolean.TRUE);

			// For upgraded files, seller, discount and merchantorder first appear in this step.
			createSellerTable(db);

			createDiscountTable(db);

			createMerchantOrderTable(db);

			// pages stays absent from here until the 5 to 6 step recreates it with
			// createPagesTable.
			db.execSQL("drop table pages");
			if (fromVersion == 4) db.execSQL("alter table advert add version INTEGER NOT NULL DEFAULT 0 ");
			if (fromVersion == 4) db.execSQL("alter table news add version INTEGER NOT NULL DEFAULT 0 ");
			// bills is dropped without IF EXISTS and onCreate never creates it, so any file
			// reaching this step must contain it.
			db.execSQL("drop table bills");

			if (fromVersion == 4) db.execSQL("alter table advert add typeName TEXT NOT NULL DEFAULT 'HEADERBAR' ");
			if (fromVersion == 4) db.execSQL("alter table advert add runingSecond INTEGER NOT NULL DEFAULT 0 ");
			if (fromVersion == 4) db.execSQL("alter table advert add isRead INTEGER NOT NULL DEFAULT 0 ");
			// Unguarded because no upgrade step rebuilds survey before this point.
			db.execSQL("alter table survey add updateTime TEXT ");

			oldVersion = 5;
		}

		if (newVersion != oldVersion && oldVersion == 5) {
			// The 4 to 5 step has already dropped pages.
			if (fromVersion == 5) db.execSQL("drop table pages");
			// user is dropped without IF EXISTS and is never created by onCreate, so every file
			// reaching this step must still hold it.
			db.execSQL("drop table user");
			db.execSQL("alter table survey add version INTEGER NOT NULL DEFAULT 0 ");
			db.execSQL("alter table survey add isShowResult INTEGER NOT NULL DEFAULT 0 ");
			db.execSQL("alter table act add version INTEGER NOT NULL DEFAULT 0 ");
			db.execSQL("alter table act add userName TEXT ");
			db.execSQL("alter table act add userIco TEXT ");

			// Upgraded files get express.type with TEXT affinity, while onCreate declares it
			// INTEGER, so the column's affinity differs between fresh and upgraded files.
			db.execSQL("alter table express add sender TEXT ");
			db.execSQL("alter table express add type TEXT ");
			db.execSQL("alter table express add newStatus TEXT ");
			
			
			/**
			 * 信息 模块 相关表
			 */
			createAppointListTable(db);
			
			// With appoint_list above and the calls below, this step creates six tables with
			// today's columns; the fromVersion guards in the next two steps depend on that.
			createAppointViewTable(db);
			
			createAppointHistoryTable(db);
			
			createPagesTable(db);
			
			createNewGroupbuyTable(db);
			
			createNewOrderTable(db);
			
			oldVersion = 6;
		}
		
		if (newVersion != oldVersion && oldVersion == 6) {
			// For example, a file starting at 5 already got new_groupbuy with update_time and
			// new_order with specName in the step above, so only a start of 6 needs these two
			// alters.
			if (fromVersion == 6) db.execSQL("alter table new_groupbuy add update_time TEXT ");
			if (fromVersion == 6) db.execSQL("alter table new_order add specName TEXT ");
			
			oldVersion = 7;
		}
		
		if (newVersion != oldVersion && oldVersion == 7) {
			// Removes all message and session rows but keeps both tables and their columns.
			db.execSQL("delete from message");
			db.execSQL("delete from session");
			// Unguarded because onUpgrade never rebuilds access, so every file reaching this step
			// gains doorType here, with 1 on its existing rows.
			db.execSQL("alter table access add doorType INTEGER NOT NULL DEFAULT 1 ");
			// A file starting at 5 or below got appoint_list with seqId from the 5 to 6 step, so
			// only a start of 6 or 7 needs the alter.
			if (fromVersion >= 6) db.execSQL("alter table appoint_list add seqId INTEGER NOT NULL DEFAULT 0 ");
			// The delete runs for every start version, so appoint_list is empty after any upgrade
			// that reaches this step.
			db.execSQL("delete from appoint_list");
		}
	
	}

	/**
	 * Shared by onCreate and the 3 to 4 step; it issues a plain CREATE TABLE, which throws if
	 * advert already exists, so that step drops the table first.
	 */
	private static void createAdvertTable(SQLiteDatabase db) {
		StringBuilder createAdvert = new StringBuilder();
		createAdvert
				.append("CREATE TABLE advert")
				.append(" ( ")
				.append("advertisingId INTEGER PRIMARY KEY, ")
				.append("title TEXT, ")
				.append("pic_url TEXT, ")
				.append("href TEXT, ")
				.append("typeId TEXT , ")
				.append("sortNum INTEGER, ")
				.append("position INTEGER, ")
				.append("version INTEGER NOT NULL DEFAULT 0, ")
				.append("isRead INTEGER NOT NULL DEFAULT 0, ")
				.append("runingSecond INTEGER NOT NULL DEFAULT 0, ")
				.append("typeName TEXT NOT NULL DEFAULT 'HEADERBAR', ")
				.append("updateTime TEXT ").append(" );");

		db.execSQL(createAdvert.toString());
		Logger.debug(TAG, "create advert success");
	}
	
	/**
	 * info_id is a TEXT primary key, so a repeated id conflicts; the 3 to 4 step calls this only
	 * after dropping news.
	 */
	private static void createNewsTable(SQLiteDatabase db) {
		StringBuilder createNews = new StringBuilder();
		createNews
				.append("CREATE TABLE news")
				.append(" ( ")
				.append("info_id TEXT PRIMARY KEY, ")
				.append("type TEXT, ")
				.append("title TEXT, ")
				.append("exp TEXT, ")
				.append("top_flg TEXT, ")
				.append("issur_person TEXT, ")
				.append("update_time TEXT, ")
				.append("create_time TEXT, ")
				.append("version INTEGER NOT NULL DEFAULT 0, ")
				.append("read_status TEXT ").append(" );");

		db.execSQL(createNews.toString());
		Logger.debug(TAG, "create news success");
	}
	
	/**
	 * Called by onCreate and by the 3 to 4 rebuild; rows are keyed by the generated _id and msgId
	 * is not unique, so one msgId can appear in several rows.
	 */
	private static void createMessageTable(SQLiteDatabase db) {
		StringBuilder createMessage = new StringBuilder();
		createMessage
				.append("CREATE TABLE message")
				.append(" ( ")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("msgId TEXT , ")
				.append("body TEXT, ")
				.append("chat_type INTEGER, ")
				.append("create_time TEXT, ")
				.append("group_id TEXT, ")
				.append("message_type INTEGER, ")
				.append("receiver TEXT, ")
				.append("send_success INTEGER, ")
				.append("sender TEXT, ").append("status INTEGER ")
				.append(" );");
		db.execSQL(createMessage.toString());
		Logger.debug(TAG, "create message success");
	}
	
	/**
	 * Used by onCreate and by the 5 to 6 step, which runs after the 4 to 5 or 5 to 6 drop has
	 * removed pages.
	 */
	private static void createPagesTable(SQLiteDatabase db) {
		StringBuilder createPages = new StringBuilder();
		createPages
				.append("CREATE TABLE pages")
				.append(" ( ")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("CONVENIENTID TEXT, ")
				.append("category TEXT, ")
				.append("categoryName TEXT, ")
				.append("name TEXT, ")
				.append("address TEXT, ")
				.append("tel TEXT, ")
				.append("isCommonUse INTEGER, ")
				.append("version INTEGER NOT NULL DEFAULT 0 ")
				.append(" );");
		db.execSQL(createPages.toString());
		Logger.debug(TAG, "create pages success");
	}
	
	/**
	 * notice keys rows by a generated _id; serviceId is declared LONG, which gets NUMERIC
	 * affinity, and isClosed defaults to 0.
	 */
	private static void createNoticeTable(SQLiteDatabase db) {
		StringBuilder createNotice = new StringBuilder();
		createNotice
				.append("CREATE TABLE notice")
				.append(" ( ")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("serviceId LONG, ")
				.append("notice TEXT, ")
				.append("noticeDate TEXT, ")
				.append("isClosed INTEGER NOT NULL DEFAULT 0")
				.append(" );");
		db.execSQL(createNotice.toString());
		Logger.debug(TAG, "create notice success");
	}
	
	/**
	 * sid is INTEGER PRIMARY KEY, so it aliases the rowid and must be unique; created by onCreate
	 * and by the 4 to 5 step.
	 */
	private static void createSellerTable(SQLiteDatabase db) {
		StringBuilder sellerOrder = new StringBuilder();
		sellerOrder
				.append("CREATE TABLE seller")
				.append(" ( ")
				.append("sid INTEGER PRIMARY KEY, ")
				.append("name TEXT, ")
				.append("phoneNumber TEXT, ")
				.append("address TEXT, ")
				.append("pic1 TEXT, ")
				.append("pic2 TEXT, ")
				.append("pic3 TEXT, ")
				.append("pic4 TEXT, ")
				.append("pic5 TEXT, ")
				.append("status INTEGER, ")
				.append("version INTEGER NOT NULL DEFAULT 0, ")
				.append("updateTime TEXT ").append(" );");
		db.execSQL(sellerOrder.toString());
		Logger.debug(TAG, "create seller success");
	}
	
	
	/**
	 * sellerId is a plain INTEGER with no foreign key, so SQLite accepts a discount row whether or
	 * not a matching seller row exists; both prices use REAL.
	 */
	private static void createDiscountTable(SQLiteDatabase db) {
		StringBuilder discount = new StringBuilder();
		discount
				.append("CREATE TABLE discount")
				.append(" ( ")
				.append("sid INTEGER PRIMARY KEY, ")
				.append("sellerId INTEGER, ")
				.append("name TEXT, ")
				.append("originalPrice REAL, ")
				.append("discountPrice REAL, ")
				.append("desc TEXT, ")
				.append("remark TEXT, ")
				.append("validStartTime TEXT, ")
				.append("validEndTime TEXT, ")
				.append("pic1 TEXT, ")
				.append("pic2 TEXT, ")
				.append("pic3 TEXT, ")
				.append("pic4 TEXT, ")
				.append("pic5 TEXT, ")
				.append("type INTEGER, ")
				.append("isOrder INTEGER, ")
				.append("isDispatch INTEGER, ")
				.append("status INTEGER, ")
				.append("version INTEGER NOT NULL DEFAULT 0, ")
				.append("updateTime TEXT ").append(" );");
		db.execSQL(discount.toString());
		Logger.debug(TAG, "create discount success");
	}
	
	
	/**
	 * merchantorder is left out of clearTables, so its rows remain after discount and seller are
	 * cleared.
	 */
	private static void createMerchantOrderTable(SQLiteDatabase db) {
		StringBuilder merchantorder = new StringBuilder();
		merchantorder
				.append("CREATE TABLE merchantorder")
				.append(" ( ")
				.append("sid INTEGER PRIMARY KEY, ")
				.append("discountId INTEGER, ")
				.append("sellerId INTEGER, ")
				.append("name TEXT, ")
				.append("sellerName TEXT, ")
				.append("phoneNumber TEXT, ")
				.append("type INTEGER, ")
				.append("status INTEGER, ")
				.append("evaluate INTEGER, ")
				.append("version INTEGER NOT NULL DEFAULT 0, ")
				.append("createTime TEXT, ").append("updateTime TEXT ")
				.append(" );");
		db.execSQL(merchantorder.toString());
		Logger.debug(TAG, "create merchantorder success");
	}
	
	/**
	 * id is a TEXT primary key; seqId, isRead and version default to 0, matching the seqId column
	 * the 7 to 8 step adds to files that started at 6 or 7.
	 */
	private static void createAppointListTable(SQLiteDatabase db) {
		StringBuilder appoint_list = new StringBuilder();
		appoint_list
				.append("CREATE TABLE appoint_list")
				.append(" ( ")
				.append("id TEXT PRIMARY KEY, ")
				.append("name TEXT, ")
				.append("type TEXT, ")
				.append("icon TEXT, ")
				.append("seqId INTEGER NOT NULL DEFAULT 0, ")
				.append("isRead INTEGER NOT NULL DEFAULT 0, ")
				.append("version INTEGER NOT NULL DEFAULT 0 ").append(" );");
		db.execSQL(appoint_list.toString());
		Logger.debug(TAG, "create appoint_list success");
	}
	
	/**
	 * appoint_view has no primary key, so identical rows can be stored; APPMODULE matches no
	 * SQLite affinity keyword, giving appModule NUMERIC affinity.
	 */
	private static void createAppointViewTable(SQLiteDatabase db) {
		StringBuilder appoint_view = new StringBuilder();
		appoint_view
				.append("CREATE TABLE appoint_view")
				.append(" ( ")
				.append("moduleId INTEGER, ")
				.append("appModule APPMODULE, ")
				.append("paramId TEXT, ")
				.append("viewType TEXT, ")
				.append("title TEXT, ")
				.append("hintContent TEXT, ")
				.append("required INTEGER NOT NULL DEFAULT 0, ")
				.append("writable INTEGER NOT NULL DEFAULT 0, ")
				.append("readable INTEGER NOT NULL DEFAULT 0, ")
				.append("length_limit INTEGER NOT NULL DEFAULT 0, ")
				.append("sequence INTEGER NOT NULL DEFAULT 0, ")
				.append("value TEXT ").append(" );");
		db.execSQL(appoint_view.toString());
		Logger.debug(TAG, "create appoint_view success");
	}
	
	/**
	 * id is INTEGER PRIMARY KEY, so it aliases the rowid: an insert without id gets one assigned,
	 * and a repeated id conflicts.
	 */
	private static void createAppointHistoryTable(SQLiteDatabase db) {
		StringBuilder appoint_history = new StringBuilder();
		appoint_history
				.append("CREATE TABLE appoint_history")
				.append(" ( ")
				.append("id INTEGER PRIMARY KEY, ")
				.append("typeName TEXT, ")
				.append("content TEXT, ")
				.append("status TEXT, ")
				.append("updateDate TEXT, ")
				.append("updateTime TEXT ").append(" );");
		db.execSQL(appoint_history.toString());
		Logger.debug(TAG, "create appoint_history success");
	}
	
	/**
	 * TIMESTAMP is not an affinity keyword, so startTime, endTime and update_time get NUMERIC
	 * affinity; text that does not look numeric is still stored as text.
	 */
	private static void createNewGroupbuyTable(SQLiteDatabase db) {
		StringBuilder new_groupbuy = new StringBuilder();
		new_groupbuy
				.append("CREATE TABLE new_groupbuy")
				.append(" ( ")
				.append("id INTEGER PRIMARY KEY, ")
				.append("name TEXT, ")
				.append("type INTEGER, ")
				.append("classId TEXT, ")
				.append("price TEXT, ")
				.append("salePrice TEXT, ")
				.append("saledNum INTEGER, ")
				.append("pic1 TEXT, ")
				.append("startTime TIMESTAMP, ")
				.append("endTime TIMESTAMP, ")
				.append("update_time TIMESTAMP, ")
				.append("sequence INTEGER ").append(" );");
		db.execSQL(new_groupbuy.toString());
		Logger.debug(TAG, "create new_groupbuy success");
	}
	
	/**
	 * new_order is keyed by orderItemId, so one orderId can appear in several rows, one per
	 * orderItemId.
	 */
	private static void createNewOrderTable(SQLiteDatabase db) {
		StringBuilder new_groupbuy = new StringBuilder();
		new_groupbuy
				.append("CREATE TABLE new_order")
				.append(" ( ")
				.append("orderItemId INTEGER PRIMARY KEY, ")
				.append("orderId TEXT, ")
				.append("orderDate TEXT, ")
				.append("traderName TEXT, ")
				.append("orderStatus INTEGER, ")
				.append("payStatus INTEGER, ")
				.append("lpStatus INTEGER, ")
				.append("totalFee TEXT, ")
				.append("offerName TEXT, ")
				.append("mainImage TEXT, ")
				.append("salePrice TEXT, ")
				.append("specName TEXT, ")
				.append("quantity INTEGER ")
				.append(" );");
		db.execSQL(new_groupbuy.toString());
		Logger.debug(TAG, "create new_order success");
	}
	
	/**
	 * Empties eleven tables of this helper's file in one transaction; others, such as message,
	 * session, access and merchantorder, keep their rows.
	 */
	public final void clearTables() {
		// getWritableDatabase may run onCreate or onUpgrade first if the file is new or below the
		// version constant.
		SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
		localSQLiteDatabase.beginTransaction();
		try {
			localSQLiteDatabase.delete("advert", null, null);
			localSQLiteDatabase.delete("news", null, null);
			localSQLiteDatabase.delete("act", null, null);
			localSQLiteDatabase.delete("exchange", null, null);
			localSQLiteDatabase.delete("route", null, null);
			localSQLiteDatabase.delete("survey", null, null);
			localSQLiteDatabase.delete("contact", null, null);
			localSQLiteDatabase.delete("house_sale", null, null);
			localSQLiteDatabase.delete("discount", null, null);
			localSQLiteDatabase.delete("seller", null, null);
			localSQLiteDatabase.delete("new_groupbuy", null, null);
			// Reached only when all eleven deletes succeed, so they commit together.
			localSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithException(TAG, "create table exception: ", e);
			// The return still runs finally; without the success mark, endTransaction rolls back
			// every delete, leaving all eleven tables as they were.
			return;
		} finally {
			localSQLiteDatabase.endTransaction();
		}
	}
}
