/*
 * Stores activity membership rows under ProviderUris.actmemberUri, each identified by a serviceId
 * and a memberId, through a lazily created instance that keeps the first Context's resolver. A
 * MediaItem supplies the memberId, phone number and applyTime for inserts and updates.
 * isMemberExist checks one serviceId and memberId pair, and queryMembersByService lists the member
 * ids of one service in the order they applied.
 */
package cn.raltero.courtyard.module.neighbor.myact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc ActMember operator
 * 
 */
public final class ActMemberDbAdapter {
    private ContentResolver contentResolver;
    private static ActMemberDbAdapter instance;

    private ActMemberDbAdapter(Context context) {
	contentResolver = context.getContentResolver();
    }

    /**
     * Synchronized lazy creation; only the first caller's Context supplies the resolver.
     */
    public static synchronized ActMemberDbAdapter getInstance(Context context) {
	if (instance == null) {
	    instance = new ActMemberDbAdapter(context);
	}
	return instance;
    }

    /**
     * The int serviceId is stored next to the member fields, and the provider's Uri for the new
     * row is returned.
     */
    public Uri insertMember(MediaItem member, int serviceId) {
	ContentValues values = new ContentValues();
	values.put("serviceId", serviceId);
	values.put("memberId", member.getMemberId());
	values.put("phoneNumber", member.getPhoneNumber());
	values.put("applyTime", member.getApplyTime());
	return contentResolver.insert(ProviderUris.actmemberUri, values);
    }

    public int updateMember(MediaItem member, int serviceId) {
	ContentValues values = new ContentValues();
	values.put("memberId", member.getMemberId());
	values.put("phoneNumber", member.getPhoneNumber());
	values.put("applyTime", member.getApplyTime());
	// Matches on serviceId and memberId, so memberId is written back unchanged. Returns the number
	// of rows updated, which is 0 when the pair is absent.
	return contentResolver.update(ProviderUris.actmemberUri, values,
		"serviceId =? AND memberId =? ", new String[] {
			String.valueOf(serviceId), member.getMemberId() });
    }
    
    public boolean isMemberExist(String serviceId,String userId) {
	Cursor cursor = null;
	try {
	    cursor = contentResolver.query(
		ProviderUris.actmemberUri,
		new String[] { "serviceId" },
		"serviceId=? AND memberId =?",
		new String[] { serviceId,userId }, null);
	    // True when at least one row has this pair; a failed query is logged and reported as
	    // false.
	    return (cursor != null && cursor.moveToFirst());
	} catch (Exception e) {
	    Logger.errorWithException("ActMemberDbAdapter", "isExistActMember", e);
	    return false;
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
    }
    
    public List queryMembersByService(String id) {
	Cursor cursor = null;
	List list = null;
	try {
          // Only memberId is requested, sorted by applyTime ascending so the earliest applicant
          // comes first.
          cursor = contentResolver.query(ProviderUris.actmemberUri,
		  new String[]{"memberId"}, "serviceId =? ",
		  new String[]{id}, "applyTime ASC");
          if (cursor != null && cursor.moveToFirst()) {
              list = new ArrayList();
              do {
                  String memberId = CursorUtils.getString(cursor, "memberId");
                  // Empty or null member ids are skipped, so the list can be shorter than the
                  // number of rows.
                  if (! StringUtils.isEmpty(memberId))
                      list.add(memberId);
              } while (cursor.moveToNext());
          } else {
              // No rows gives null, not an empty list, and so does a failure before the first row.
              list = null;
          }
      } catch (Exception e) {
          Logger.errorWithException("ActMemberDbAdapter", "queryMemberByService", e);
      } finally {
          if (cursor != null) {
              cursor.close();
          }
      }
      return list;
  }
}
