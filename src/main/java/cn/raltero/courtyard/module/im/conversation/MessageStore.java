/*
 * Wraps MessageDao in a single shared instance that stores new messages, pages through a
 * conversation's history, updates a message and deletes all messages between two users.
 */
package cn.raltero.courtyard.module.im.conversation;

import android.content.Context;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.module.im.contact.MessageDao;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.model.ConversationHolder;
import cn.raltero.courtyard.module.im.model.Message2;

import java.util.List;

/**
 * 消息接口分发用.
 *
 */
public final class MessageStore
{
  
  private MessageDao messageDao;
  /** The instance. */
  private static MessageStore instance;

  
  /**
   * Only the MessageDao is kept; the context itself is not stored.
   */
  private MessageStore(Context context) {

	  messageDao = MessageDao.getInstance(context);
  }

  /**
   * Gets the instance.
   * 
   * @param context
   *          context
   * @return 获得实例
   */
  public synchronized static MessageStore getInstance(Context context) {
      // The first caller's context creates the instance; being synchronized stops a second one
      // from being built at the same time.
      if (instance == null) {
          instance = new MessageStore(context);
      }
      return instance;
  }
 

  /**
   * insert message.
   * 
   * @param message
   *          消息
   * @return database id
   */
  public final long insertMessage(Message2 message) {

      // The DAO's result is turned into a string, and its last "/"-separated segment is parsed as
      // the id, so "a/b/42" gives 42. A non-numeric segment throws NumberFormatException.
      String message_id = messageDao.insertMessage(message).toString();
      String messageId = message_id.split("\\/")[message_id.split("\\/").length-1];
      return Integer.parseInt(messageId);

  }

  /**
   * query messages between contacts.
   * 
   * @param ch
   *          会话及页码
   * @param myID
   *          cuurent user id
   * @return message list
   */
  public final List queryMessages(ConversationHolder ch, String myID) {	  
	  // Position 0 is the first page and returns 8 messages; every later page returns 20. Chat
	  // type 1 reads the messages between the peer and myID, and type 2 reads by group id.
	  int page = ch.getPosition();
	  Conversation conversation = ch.getConversation();
     
	  int pageSize;
      if (page == 0){
    	  pageSize = 8;
      } else {
    	  pageSize = 20;
      }
      
      switch (conversation.getChatType())
      {
        case 1: {
          String friendId = conversation.getPeerId();
          if (!StringUtils.isEmpty(friendId))
            return messageDao.getChatMessages(friendId, myID, pageSize,page);
          break;
        }
      case 2: {
            String groupId = conversation.getGroupId();
            if (!StringUtils.isEmpty(groupId))
              return messageDao.getGroupMessages(groupId, pageSize, page);
            break;
          }
      default: {
           break;
          }
      }
      // Null is returned for any other chat type, or when the needed peer or group id is empty.
      return null;
  }

  /**
   * delete conversation.
   * 
   * @param contactId
   *          id
   * @param myID
   *          id
   * @return true：删除成功 false：删除失败
   */
  public final boolean updateConversation(String contactId, String myID) {
      // True only when at least one message between the two users was deleted.
      return messageDao.deleteBetween(contactId, myID) > 0;
  }
  

  public final boolean updateMessage(Message2 message) {
	  // True only when the DAO reports at least one row changed.
	  return messageDao.updateMessage(message) > 0;
  }
  
}
