/*
 * Stores and reads chat conversation rows through the session content provider URI, turning each
 * row into a Conversation and back with the two static converters. getInstance creates one shared
 * instance on first use and keeps the ContentResolver of the Context it was first given. Private
 * conversations are found by the sender column with chat_type 1, and group conversations by
 * group_id. The delete, clear and update methods choose their filter from the conversation's chat
 * type or group id. Query failures are printed and swallowed, so lookups return null or whatever
 * rows were read instead of throwing.
 */
package cn.raltero.courtyard.module.im.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.im.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public final class ConversationDao
{
    private static ConversationDao instance;
    private ContentResolver        resolver;

    /**
     * Reads the row at the cursor's current position; getColumnIndexOrThrow throws if the result
     * lacks any of these columns, and the query methods catch that. Each flag column counts as
     * true only when it is exactly 1, so 0, 2 or -1 all read as false.
     */
    private static Conversation readConversation(Cursor c)
    {
    	Conversation conversation = new Conversation();
    	conversation.setLastMessage(c.getString(c.getColumnIndexOrThrow("body")));
		conversation.setChatType(c.getInt(c.getColumnIndexOrThrow("chat_type")));
		conversation.setLastTime(c.getString(c.getColumnIndexOrThrow("update_time")));
		conversation.setGroupId(c.getString(c.getColumnIndexOrThrow("group_id")));
		conversation.setRowId((long)(c.getInt(c.getColumnIndexOrThrow("_id"))));
		conversation.setReadFlag(c.getInt(c.getColumnIndexOrThrow("message_type")));
		// The sender column holds the peer id, and toContentValues writes getPeerId back into the
		// same column, so a read followed by a write keeps it unchanged.
		conversation.setPeerId(c.getString(c.getColumnIndexOrThrow("sender")));
		if(c.getInt(c.getColumnIndexOrThrow("send_success"))== 1){
			conversation.setLastOutgoing(true);
		}else{
			conversation.setLastOutgoing(false);
		}
		conversation.setUnreadCount(c.getInt(c.getColumnIndexOrThrow("unread_count")));
		if(c.getInt(c.getColumnIndexOrThrow("is_top"))==1){
			conversation.setPinned(true);
		}else{
			conversation.setPinned(false);
		}
		if(c.getInt(c.getColumnIndexOrThrow("is_notify_new_message"))==1){
			conversation.setAlerting(true);
		}else{
			conversation.setAlerting(false);
		}
		if(c.getInt(c.getColumnIndexOrThrow("is_can_receive_message"))==1){
			conversation.setNotifiable(true);
		}else{
			conversation.setNotifiable(false);
		}
       
        return conversation;
    }

    /**
     * The method is synchronized so concurrent first calls build only one instance; after that,
     * every call returns the same instance and ignores its Context argument.
     */
    public static synchronized ConversationDao getInstance(Context c)
    {
        if (instance == null)
        {
            instance = new ConversationDao(c);
        }
        return instance;
    }

    /**
     * Writes every column readConversation reads except _id, so an insert leaves the row id to the
     * provider and an update never changes it. Booleans are stored as 1 or 0.
     */
    private static ContentValues toContentValues(Conversation conversation)
    {
        ContentValues values = new ContentValues();
        values.put("body",conversation.getLastMessage());
        values.put("chat_type",conversation.getChatType());
        values.put("update_time",conversation.getLastTime());
        values.put("group_id",conversation.getGroupId());
        values.put("message_type",conversation.getReadFlag());
		if(conversation.isLastOutgoing()){
			values.put("send_success", 1);
		}else{
			values.put("send_success",0);
		}
		values.put("sender", conversation.getPeerId());
		values.put("unread_count",conversation.getUnreadCount());
		if(conversation.isPinned()){
			values.put("is_top", 1);
		}else{
			values.put("is_top", 0);
		}
		if(conversation.isAlerting()){
			values.put("is_notify_new_message", 1);
		}else{
			values.put("is_notify_new_message", 0);
		}
		if(conversation.isNotifiable()){
			values.put("is_can_receive_message", 1);
		}else{
			values.put("is_can_receive_message", 0);
		}
		
		return values; 
    }
    /**
     * Holds only unread_count, so updateUnreadCount leaves every other column of the matched rows
     * as it was.
     */
    private static ContentValues toUnreadCountValues(Conversation conversation){
    	ContentValues values = new ContentValues();
		values.put("unread_count",conversation.getUnreadCount());
		return values;
    }

    private ConversationDao(Context c)
    {
        resolver = c.getContentResolver();
    }

    /**
     * Returns the Uri the provider reports for the new row. No lookup is done first, so callers
     * that need a single row per peer or group should try updateConversation or a get method
     * before inserting.
     */
    public final Uri insertConversation(Conversation conversation)
    {
        return resolver.insert(ProviderUris.sessionUri, toContentValues(conversation));
    }

    public final Conversation getPrivateConversation(String peerId)
    {
        Cursor c = null;
        Conversation localConversation = null;
        try {
            // If several rows share the sender, only the first row the provider returns is read.
            c = resolver.query(ProviderUris.sessionUri, null, "sender=? AND chat_type = 1",
                    new String[] { peerId }, null);
            if ( c != null && c.moveToFirst()) {
            	localConversation = readConversation(c);
            }
        }
        catch (Exception e) {
            if (c!= null) {
            	c.close();
            }
            e.printStackTrace();
        } finally {
        	if (c != null) {
        		c.close();
        	}
        }


        return localConversation;
        
    }

    /**
     * Lists every private conversation, newest update_time first. The list is empty when nothing
     * matches, and holds the rows read so far if reading fails partway.
     */
    public final List getPrivateConversations()
    {
        Cursor c = null;
        List localArrayList = new ArrayList();
        try {
            c = resolver.query(ProviderUris.sessionUri, null, "chat_type =? ",
                    new String[] { Integer.toString(1) }, "update_time desc");
            if ( c != null) {
            	// Places the cursor before the first row, so the first moveToNext lands on row 0.
            	c.moveToPosition(-1);
            	while (c.moveToNext()) {
            		Conversation conversation = readConversation(c);
            		localArrayList.add(conversation);
            	}
            }
        }
        catch (Exception e) {
        	if (c!= null) {
            	c.close();
            }
            e.printStackTrace();
        } finally {
        	if (c != null) {
        		c.close();
        	}
        }


        return localArrayList;
        
    }

    /**
     * Returns the number of rows removed; a chat type other than 1 or 2 matches no case and
     * returns 0. The private case filters only on sender, so it removes every session row with
     * that sender whatever its chat_type.
     */
    public final int deleteConversation(Conversation conversation){
    	int i = 0;
        switch (conversation.getChatType()) {
	        case 1:
	        	i = resolver.delete(ProviderUris.sessionUri, "sender=?",
	                    new String[] { conversation.getPeerId() });
	            break;
	        case 2:
	            i = resolver.delete(ProviderUris.sessionUri, "group_id=?",
	                    new String[] { conversation.getGroupId() });
	            break;
        }
        return i;
    }
    
    /**
     * The argument is matched against group_id, with no chat_type condition.
     */
    public final Conversation getGroupConversation(String peerId)
    {
        Cursor c = null;
        Conversation conversation = null;
        try {
            c = resolver.query(ProviderUris.sessionUri, null, "group_id=?",
                    new String[] { peerId }, null);
            if ( c != null && c.moveToFirst()) {
            	conversation = readConversation(c);
            }
        }
        catch (Exception e) {
            if (c!= null) {
            	c.close();
            }
            e.printStackTrace();
        } finally {
        	if (c != null) {
        		c.close();
        	}
        }


        return conversation;
        
    }

    /**
     * A group conversation's row is deleted outright, unlike a private one. Other chat types
     * return 0.
     */
    public final int clearConversation(Conversation conversation){
    	int i = 0;
        switch (conversation.getChatType()) {
	        case 1: {
	        	// private chats keep their session row, only the last message text is cleared
	        	ContentValues values = new ContentValues();
	        	values.put("body", "");
	        	i = resolver.update(ProviderUris.sessionUri,values, 
	        			"sender=?", new String[] { conversation.getPeerId() });
	            break;
	        }
	        case 2:
	            i = resolver.delete(ProviderUris.sessionUri, "group_id=?",
	                    new String[] { conversation.getGroupId() });
	            break;
        }
        return i;
    }

    /**
     * Any chat type other than 1 is treated as a group and matched by group_id. The update
     * overwrites every mapped column of the matching rows.
     */
    public final int updateConversation(Conversation conversation){
    	if (conversation.getChatType() == 1) {
            return resolver.update(ProviderUris.sessionUri,
                    toContentValues(conversation), "sender=? AND chat_type = 1", new String[] { conversation.getPeerId() });
        } else {
            return resolver.update(ProviderUris.sessionUri,
                    toContentValues(conversation), "group_id=?", new String[] { conversation.getGroupId() });
        }
    }

    /**
     * The filter is chosen by whether the group id is empty, not by chat type. When
     * StringUtils.isEmpty reports the group id empty, rows are matched by sender; otherwise they
     * are matched by group_id.
     */
    public final int updateUnreadCount(Conversation conversation) {
        if (StringUtils.isEmpty(conversation.getGroupId())) {
            return resolver.update(ProviderUris.sessionUri,
                    toUnreadCountValues(conversation), "sender=?",
                    new String[] { conversation.getPeerId() });
        } else {
            return resolver.update(ProviderUris.sessionUri,
                    toUnreadCountValues(conversation), "group_id=?",
                    new String[] { conversation.getGroupId() });
        }
    }
}
