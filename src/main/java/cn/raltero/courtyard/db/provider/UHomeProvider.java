/*
 * Serves a content provider that maps a fixed set of URI paths under one authority onto SQLite
 * tables in a database chosen per signed-in user. Each URI is matched to a numeric code,
 * getTableName turns that code into a table name, and the delete, update, insert and query methods
 * run against the inherited database field. Database helpers are cached per user id, and the
 * active helper switches when the stored user id preference changes. Writes that change rows
 * record their URI as pending, and notifyChanges later sends a change notification for each
 * recorded URI and empties the list.
 */
package cn.raltero.courtyard.db.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.provider.BaseDatabaseProvider;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.db.UserPrefs;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UHomeProvider extends BaseDatabaseProvider implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String _TAG = "UHomeProvider";

    private static final String AUTHORITY = "cn.raltero.courtyard.provider";
    
    // One database helper per user id
    private Map databaseHelpers = new Hashtable();
    /**
     * Set in createDatabaseHelper and read again by the preference listener to learn the new user
     * id.
     */
    private UserPrefs userManager;
    

	/**
	 * With -1 as the no-match code, an unknown URI gives -1, which has no case in getTableName and
	 * so yields a null table name; every code added here needs a matching case there.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(-1);
	static {
		uriMatcher.addURI(AUTHORITY, "advert", 1001);
		uriMatcher.addURI(AUTHORITY, "news", 1003);
		uriMatcher.addURI(AUTHORITY, "collect", 1004);
		uriMatcher.addURI(AUTHORITY, "sale", 1008);
		uriMatcher.addURI(AUTHORITY, "House_appoint", 1009);
		uriMatcher.addURI(AUTHORITY, "actobj", 1005);
		uriMatcher.addURI(AUTHORITY, "type", 1006);
		uriMatcher.addURI(AUTHORITY, "act", 1007);
		uriMatcher.addURI(AUTHORITY, "contact",1010);
		uriMatcher.addURI(AUTHORITY, "exchange",1012);
		uriMatcher.addURI(AUTHORITY, "route",1016);
		uriMatcher.addURI(AUTHORITY, "survey",1015);
		uriMatcher.addURI(AUTHORITY, "message",1017);
		uriMatcher.addURI(AUTHORITY, "session",1018);
		uriMatcher.addURI(AUTHORITY, "express",1019);
        uriMatcher.addURI(AUTHORITY, "pages", 1026);
		uriMatcher.addURI(AUTHORITY, "access", 1034);
		uriMatcher.addURI(AUTHORITY, "actmember", 1035);
		uriMatcher.addURI(AUTHORITY, "notice",1036);
		uriMatcher.addURI(AUTHORITY, "seller",1037);
		uriMatcher.addURI(AUTHORITY, "discount",1038);
		uriMatcher.addURI(AUTHORITY, "merchantorder",1039);
		uriMatcher.addURI(AUTHORITY, "appointlist",1040);
		uriMatcher.addURI(AUTHORITY, "appointview",1041);
		uriMatcher.addURI(AUTHORITY, "appointhistory",1042);
		uriMatcher.addURI(AUTHORITY, "newgroupbuy",1043);
		uriMatcher.addURI(AUTHORITY, "neworder",1044);
	}

	/**
	 * Registers this provider as a preference listener on every call, even when no user is signed
	 * in. Only when both user id and password are non-empty does it reuse the cached helper for
	 * that id or create and cache one, make it the active helper and return it; otherwise it
	 * returns null.
	 */
	@Override
	protected final SQLiteOpenHelper createDatabaseHelper() {
	    SQLiteOpenHelper helper = null;
	    userManager = UserPrefs.getInstance();
	    String userId = userManager.getUserId();
	    String password = userManager.getPassword();
        userManager.registerListener(this);
	    if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(password)) {	        
	        if (this.databaseHelpers.get(userId) != null) {
	            SQLiteOpenHelper helper2 = (SQLiteOpenHelper) this.databaseHelpers.get(userId);
	            setDatabaseHelper(helper2);
	        }else {            
	                UHomeDBHelper helper2 = UHomeDBHelper.getUserInstance(this.getContext(), userId);	               
	                this.databaseHelpers.put(userId, helper2);
	                setDatabaseHelper(helper2);
	        }	        
	        // Either branch has stored the helper under userId, so this reads back the helper just
	        // made active.
	        helper = (SQLiteOpenHelper) this.databaseHelpers.get(userId);	        
	    }
		return helper;
	}
    /**
     * Replaced by a new empty list on each successful openDatabase, so it stays null until a
     * helper exists.
     */
    private Vector pendingUris;

    /**
     * Path codes map to table names that can differ from the path, e.g. "collect" matches 1004,
     * which gives "house_collect"; codes with no case return null.
     */
    private static String getTableName(int aUri) {
        String res = null;
        switch (aUri) {
		
            case 1001:
                res = "advert";
                break;
            case 1003:
                res = "news";
                break;
            case 1004:
                res = "house_collect";
                break;
            case 1008:
                res = "house_sale";
                break;
			case 1009:
                res = "house_appoint";
                break;
            case 1005:
                res = "act_obj";
                break;
            case 1006:
                res = "type";
                break;
            case 1007:
                res = "act";
                break;
			case 1010:
                res = "contact";
                break;
			case 1012:
                res = "exchange";
                break;
			case 1016:
                res = "route";
                break;
			case 1015:
                res = "survey";
                break;
			case 1017:
                res = "message";
                break;
			case 1018:
                res = "session";
                break;
			case 1019:
                res = "express";
                break;
            case 1026:
                res = "pages";
                break;
            case 1034:
                res = "access";
                break;
            case 1035:
                res = "actmember";
                break;
            case 1036:
                res = "notice";
                break;
            case 1037:
                res = "seller";
                break;
            case 1038:
                res = "discount";
                break;
            case 1039:
                res = "merchantorder";
                break;
            case 1040:
                res = "appoint_list";
                break;
            case 1041:
                res = "appoint_view";
                break;
            case 1042:
			    res = "appoint_history";
			    break;
            case 1043:
                res = "new_groupbuy";
                break;
            case 1044:
                res = "new_order";
                break;			
        }
       
        return res;
    }

    private void addPendingUri(Uri aUri) {
        this.pendingUris.add(aUri);
    }

    /**
     * Opens the writable database and resets the pending list only when a helper is set; the
     * result reports whether the database field is non-null, which without a helper depends on its
     * earlier value.
     */
    private boolean openDatabase() {
        if (getDatabaseHelper() != null)
        {
            database = getDatabaseHelper().getWritableDatabase();          
            this.pendingUris = new Vector();
        }
        return database != null;
    }

    /**
     * Holds the list's lock so no URI can be added between notifying and clearing; a URI added
     * twice in one batch is notified twice, since the list keeps duplicates.
     */
    @Override
    protected final void notifyChanges() {
        synchronized (this.pendingUris) {
            ContentResolver resolver = this.getContext().getContentResolver();
            Iterator iterator = this.pendingUris.iterator();
            while (iterator.hasNext()) {
                Uri uri = (Uri) iterator.next();
                resolver.notifyChange(uri, null);
            }

            this.pendingUris.clear();
        }

    }

	@Override
	protected final int deleteRows(Uri uri, String s, String[] as) {
		// The URI is queued for notification only when at least one row was actually deleted.
		java.lang.String s1 = getTableName(uriMatcher.match(uri));
        int i = database.delete(s1, s, as);
        if (i > 0)
        {
			addPendingUri(uri);
        }
		return i;
	}

	@Override
	protected final int updateRows(Uri uri, ContentValues contentvalues, String s, String[] as) {
		// Same pattern as deleteRows: observers are notified only if the update touched a row.
		java.lang.String s1 = getTableName(uriMatcher.match(uri));
        int i = database.update(s1, contentvalues, s, as);
        if (i > 0)
        {
			addPendingUri(uri);
        }
		return i;
	}

	@Override
	protected final Uri insertRow(Uri uri, ContentValues contentvalues) {
		java.lang.String s = getTableName(uriMatcher.match(uri));
        // SQLite's insert returns -1 on failure, so only a positive row id is queued and returned,
        // e.g. id 7 on the news URI gives that URI with "/7" appended.
        long l = database.insert(s, null, contentvalues);
		if (l > 0L)
            addPendingUri(uri);
		return l <= 0L ? null : ContentUris.withAppendedId(uri, l);
   
	}
    
    /**
     * Repeats the cache-or-create step of createDatabaseHelper for the given id, then opens that
     * user's database and starts a fresh pending list.
     */
    private synchronized void openUserDatabase(String useId) {
        if (this.databaseHelpers.get(useId) != null) {
            SQLiteOpenHelper helper = (SQLiteOpenHelper) this.databaseHelpers.get(useId);
            setDatabaseHelper(helper);
        }else {                      
                UHomeDBHelper helper2 = UHomeDBHelper.getUserInstance(this.getContext(), useId);               
                this.databaseHelpers.put(useId, helper2);
                setDatabaseHelper(helper2);
        }      
        openDatabase();
    }

	/**
	 * No MIME type is reported for any URI.
	 */
	public String getType(Uri uri) {
		return null;
	}

    /**
     * A runtime exception while opening the database is logged and reported as a failed start
     * instead of propagating.
     */
    public boolean onCreate() {
        super.onCreate();
		try {
		    return this.openDatabase();
		}
		catch (RuntimeException e) {
		  	Logger.errorWithException(_TAG, "Cannot start provider", e);
		}

		return false;
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.debug(_TAG, "onSharedPreferenceChanged");
        // Only a change to the "user_id" key switches databases; an empty id leaves the current
        // database in use.
        if (StringUtils.isEqual(key, "user_id")) {
            String userId = userManager.getUserId();
            if (!StringUtils.isEmpty(userId)) {
                openUserDatabase(userId);
            }
        }

    }

	public Cursor query(Uri uri, String[] as, String s, String[] as1, String s1) {
	
		Cursor cursor = null;
        SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
        int urimatch = uriMatcher.match(uri);
        switch (urimatch) {
            case 1001:
                // Adverts default to ascending sortNum order when the caller gives no sort order;
                // other tables use the caller's order as given.
                if (StringUtils.isEmpty(s1))
                    s1 = "sortNum ASC";
                querybuilder.setTables(getTableName(urimatch));
                cursor = querybuilder.query(database, as, s, as1,
                                            null, null, s1, null);
                break;
            default:
                querybuilder.setTables(getTableName(urimatch));
                cursor = querybuilder.query(database, as, s, as1,
                                            null, null, s1, null);
                break;
        }
        // Tying the cursor to the request URI lets it be notified when notifyChanges later reports
        // a change for that same URI.
        if (cursor != null)
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
	}
}
