/*
 * Stores chat messages through the message content provider URI, converting between cursor rows
 * and Message2 objects with the two static helpers. getInstance lazily creates one shared instance
 * that keeps the ContentResolver of the first Context it receives. Private chats are addressed by
 * a sender/receiver pair in either direction with chat_type 1, and groups by group_id. The two
 * paging reads return one page in oldest-first order, or null when no rows come back.
 */
package cn.raltero.courtyard.module.im.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.im.model.Message2;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao {
	public static synchronized MessageDao getInstance(Context paramContext) {
		if (instance == null)
			instance = new MessageDao(paramContext);
		return instance;
	}

	/**
	 * Reads the current cursor row; send_success equal to 1 marks the message as outgoing and any
	 * other value as incoming. The msgId column written by toContentValues is not read back here.
	 */
	private static Message2 readMessage(Cursor cursor){
		
		Message2 message = new Message2();
		message.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
		message.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
		message.setSendTime(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
		message.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("group_id")));
		message.setMessageId((long)(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
		message.setReadFlag(cursor.getInt(cursor.getColumnIndexOrThrow("message_type")));
		message.setReceiverId(cursor.getString(cursor.getColumnIndexOrThrow("receiver")));
		message.setSenderId(cursor.getString(cursor.getColumnIndexOrThrow("sender")));
		if(cursor.getInt(cursor.getColumnIndexOrThrow("send_success"))== 1){
			message.setOutgoing(true);
		}else{
			message.setOutgoing(false);
		}
		message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
		
		return message;
	}

	private static ContentValues toContentValues(Message2 message){
		ContentValues values = new ContentValues();
		values.put("body", message.getBody());
		// The msgId column receives getPeerId, while the row id stays in the provider's _id
		// column.
		values.put("msgId", message.getPeerId());
		values.put("chat_type", message.getChatType());
		values.put("create_time", message.getSendTime());
		values.put("group_id",message.getGroupId());
		values.put("message_type",message.getReadFlag());
		values.put("receiver", message.getReceiverId());
		if(message.isOutgoing()){
			values.put("send_success", 1);
		}else{
			values.put("send_success",0);
		}
		values.put("sender", message.getSenderId());
		values.put("status", message.getStatus());
		return values;
	}
	/**
	 * Removes every private message exchanged between the two ids in either direction. The four
	 * arguments bind sender=A and receiver=B, then receiver=A and sender=B. Returns the number of
	 * rows deleted.
	 */
	public final int deleteBetween(String paramString1, String paramString2) {
		return resolver
				.delete(
						ProviderUris.messageUri,
						"chat_type=1 AND ((sender=? AND receiver=?) OR (receiver=? AND sender=?))",
						new String[] { paramString1, paramString2,
								paramString1, paramString2 });
	}

	public final Uri insertMessage(Message2 message) {
		return resolver.insert(ProviderUris.messageUri,
				toContentValues(message));
	}

	/**
	 * Pages through a group's messages by _id in descending order, with limit and offset appended
	 * to the sort clause. For example, limit 20 and offset 40 skip the 40 newest messages, and the
	 * next 20 are returned in ascending order.
	 */
	public final List getGroupMessages(String paramString, int limit, int offset) {
		Cursor cursor = null;
        List localArrayList = null;
            try {
                cursor = this.resolver.query(ProviderUris.messageUri, null, "group_id=?", new String[]{paramString}, "_id desc limit " + limit + " offset " + offset);
                if (cursor != null && cursor.getCount() > 0) {
                    localArrayList = new ArrayList();
                    // the page is read newest first; walk it backwards to return it oldest first
                    cursor.moveToLast();
                    do {
                        Message2 message = readMessage(cursor);
                        localArrayList.add(message);
                    } while (cursor.moveToPrevious());
                }
	        } catch (Exception e) {
	        	if (cursor != null) {
	        		cursor.close();
	        	}
	        	e.printStackTrace();
	        } finally {
	        	if (cursor != null) {
	        		cursor.close();
	        	}
	        }
		return localArrayList;

	}

	/**
	 * Uses the same paging as getGroupMessages, but orders by create_time and pairs the two ids as
	 * deleteBetween does, so messages sent in either direction appear.
	 */
	public final List getChatMessages(String paramString1, String paramString2, int limit, int offset) {
		
		Cursor cursor = null;
        List localArrayList = null;
        try {
            cursor = this.resolver.query(ProviderUris.messageUri, null, "chat_type=1 AND ((sender=? AND receiver=?) OR (receiver=? AND sender=?))", new String[]{paramString1, paramString2, paramString1, paramString2}, "create_time desc limit " + limit + " offset " + offset);
            if (cursor != null && cursor.getCount() > 0) {
                localArrayList = new ArrayList();
                // the page is read newest first; walk it backwards to return it oldest first
                cursor.moveToLast();
                do {
                	Message2 message = readMessage(cursor);
                    localArrayList.add(message);
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
        	if (cursor != null) {
        		cursor.close();
        	}
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
		return localArrayList;
	}

	/**
	 * Rewrites every mapped column of the row whose _id equals the message id. Returns the number
	 * of rows updated, which is 0 when no row has that id.
	 */
	public final int updateMessage(Message2 message) {
		return this.resolver.update(ProviderUris.messageUri,
				toContentValues(message), "_id=?",
				new String[] { String.valueOf(message.getMessageId()) });
	}

	/**
	 * Set once in the private constructor from the Context first passed to getInstance.
	 */
	private ContentResolver resolver;

	private static MessageDao instance;

	private MessageDao(Context paramContext) {
		this.resolver = paramContext.getContentResolver();
	}
}
