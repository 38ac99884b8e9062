package cn.raltero.courtyard.module.im.conversation;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.model.ConversationHolder;
import cn.raltero.courtyard.module.im.model.Message2;
import cn.raltero.courtyard.module.model.PushMessage;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接口分发用.
 *
 */
public class MessageManager extends BaseProcessor implements ResultHandler {
    
    /**数据库接口操作中心*/
    private StatisticsPrefs database;
    /** 消息查询处理类 */
    MessageStore contactStore;
    /** 会话缓存管理类 */
    ConversationManager messageCache;
    /** TAG Info */
    static final String TAG = MessageManager.class.getSimpleName();
    
    /**
     * 消息中心通讯服务器回调函数
     */
    private List listeners = null;
    
    /**
     * 未读消息数量监听器.
     */
    private List notificationListeners = null;
    
    /**
     * Lazily created by getInstance() and kept for the life of the process.
     */
    private static MessageManager instance; 
      
    /**
     * Collaborators are fetched from their own singletons, so every MessageManager shares the same
     * store, cache and prefs.
     */
    private MessageManager(Executor executor, Context context) {
        super(executor);
        contactStore = MessageStore.getInstance(context);
        messageCache = ConversationManager.getInstance(context);
        database = StatisticsPrefs.getInstance(context);
        listeners = new ArrayList();
        notificationListeners = new ArrayList();
        // The ForwardingListener is built with this manager and not kept here; pushes arrive
        // through onResult() with priority 101800.
        new ForwardingListener(this);
    }
    
    /**
     * Gets the instance.
     * 
     * @return 获得实例
     */
    public synchronized static MessageManager getInstance() {
        // Guarded by the class lock so only one instance is ever built; it uses the application
        // context, not the caller's.
        if (instance == null) {
            instance = new MessageManager(TaskExecutor.getExecutor(), UHomeApp.getInstance());
        }
        return instance;
    }
    
    @Override
    public final Runnable createTask(Task request) {
        return new MessageTask(this, request);
    }
    
    /**
     * 页面级别的返回结果处理
     * 
     * @param request
     *            请求
     * @param data
     *            返回数据
     * @param response
     *            返回处理
     */
    @Override
    protected final void parseResponse(Task request, String data, Response response) {
        // The task priority doubles as the request type. 8008 sends a message and 8010 submits a
        // token, the same codes used in getUrl, getHttpMethod, getRequestBody and MessageTask.
        switch (request.getPriority()) {
          case 8008:
              // 发送消息
              try {
                  // Bad JSON or a missing "code" or "message" key ends in code 4003 with no data
                  // set.
                  JSONObject obj = new JSONObject(data);
                  int code = obj.getInt("code");
                  String msg = obj.getString("message");
                  response.setMessage(msg);
                  response.setCode(code);
                  
                  // 发送消息成功更新数据库
                  if (code == 0) {
                      // Local storage is touched only when the server reports code 0.
                      Message2 message = request.getData() == null ? null : (Message2)request.getData();
                      
                      if (message != null) {
                          // Only readFlag 1 is stored and echoed back as response data; any other
                          // flag leaves the response data unset.
                          switch (message.getReadFlag()) {
                            case   1: {
                                long id = message.getMessageId();
                                // Id 0 means the message has no row yet, so it is inserted and
                                // takes the new row id. Otherwise the existing row is updated and
                                // marked outgoing.
                                if (id == 0) {
                                    message.setMessageId(contactStore.insertMessage(message));
                                } else {
                                    message.setOutgoing(true);
                                    contactStore.updateMessage(message);
                                }
                                // 消息缓存 & 会话更新
                                messageCache.saveMessage(message);
                                response.setData(message);
                                break;
                            }
                            default:
                                break;
                          }
                      }
                  }
              } catch (JSONException e) {
                  Logger.errorWithException(TAG, "parsedSendMsgData excetion", e);
                  response.setCode(4003);
              }
              break;
          case 8010:
              // 一般JSON返回处理
              try {
                  JSONObject json = new JSONObject(data);
                  int code = json.getInt("code");
                  String msg = json.getString("message");
                  response.setMessage(msg);
                  response.setCode(code);
              } catch (JSONException e) {
                  Logger.errorWithException(TAG, "commonParsedData excetion", e);
                  response.setCode(4003);
              }
              break;
          default:
              break;
        }
    }
    
    public final void receivePush(PushMessage pushmessage) {
        Message2 message = new Message2();
        message.setSenderId(pushmessage.sendUserId);
        message.setReceiverId(pushmessage.userId);
        // The push is dropped if sender or receiver is empty, if it is not addressed to the
        // logged-in user, or if the sender is not in the local contact database.
        if (StringUtils.isEmpty(message.getSenderId())
                || StringUtils.isEmpty(message.getReceiverId())
                || !message.getReceiverId().equals(UserPrefs.getInstance().getUserId())
                || ContactManager.getInstance(UHomeApp.getInstance()).loadContact(message.getSenderId()) == null) {
            return;
        }
        
        String senderId = message.getSenderId();
        ConversationManager cache = ConversationManager.getInstance(UHomeApp.getInstance());
        // A sender that should not notify is dropped before anything is stored, so no row is
        // written and no listener is called.
        if (!cache.shouldNotify(senderId)) {
            return;
        }
        
        // Chat type 1 is the one MessageStore.queryMessages reads by peer id, so these rows show
        // up in that peer's history.
        message.setChatType(1);
        message.setBody(pushmessage.content);
        message.setSendTime(pushmessage.createTime);
        message.setReadFlag(pushmessage.contentType);
        message.setOutgoing(true);
        message.setStatus(1);
        // The returned row id is not copied onto the message here.
        contactStore.insertMessage(message);
        // 消息缓存 & 会话更新
        Conversation conversation = ConversationManager.fromMessage(message);
        // The return value decides only whether the unread counter is bumped below.
        boolean countflag = messageCache.handleReceive(conversation);

        // 发送消息给广播
        for (Iterator iterator2 = listeners.iterator(); iterator2.hasNext();)
        {
            ResultHandler listener = (ResultHandler)iterator2.next();
            listener.onResult(101800, message);
        }
        
        if (countflag) {
            // Each counted push adds exactly one to the stored contact count.
            database.setContactStatisticsCount(database.getContactStatisticsCount()+1);
            
            //更新未读消息数量的监听器.
            for (Iterator localIterator = notificationListeners.iterator(); localIterator
                    .hasNext();) {
                NotificationCountListener listener = (NotificationCountListener) localIterator
                        .next();
                
                listener.onCountLoaded(101800);
            }
        }
    }
    
    /**
     * Adds the notificationListener.
     * 
     * @param countChangeListener
     *            添加监听
     */
    public final void addNotificationListener(NotificationCountListener
            countChangeListener) {
        // Listener lists are plain ArrayLists. Changing them while a push is being dispatched
        // throws ConcurrentModificationException.
        notificationListeners.add(countChangeListener);
    }
    
    /**
     * Adds the Listener.
     * 
     * @param listenter 添加监听
     */
    public final void addListener(ResultHandler listenter) {
        listeners.add(listenter);
    }
    
    /**
     * Gets the the url with the specified request type.
     * 
     * @param requestType
     *            the request type
     * @return the url
     */
    @Override
	public final String getUrl(int requestType, Object reqData) {
        // Unknown request types get the bare base URL.
        String reqUrl = "http://www.service.example/";
        
        switch (requestType) {
        case 8008:
            reqUrl += "strongmessage/push.json";
            break;
        case 8010:
            reqUrl += "strongmessage/submitToken.json";
            break;
        default:
            break;
        }      
       
        return reqUrl;
    }
    
    /**
     * Gets the method with the specified request type
     *
     */
    @Override
	public final String getHttpMethod(int priority, Object data) {
        // Anything other than 8008 and 8010 is sent as GET.
        String method = "GET";
        switch (priority) {
            case 8010:
            case 8008:
                method = "POST";
                break;
            default:
                break;
        }
        return method;
    }
    
    /**
     * 移除NotificationListener.
     * 
     * 监听器,响应未读消息数量
     */
    public final void removeNotificationListener(NotificationCountListener countChangeListener) {
        notificationListeners.remove(countChangeListener);
    }

    
    /**
     * 移除Listener.
     * 
     * @param listener
     *            移除监听    
     */
    public final void removeListener(ResultHandler listener) {
        listeners.remove(listener);
    }

    @Override
    public final HttpEntity getRequestBody(int requestType, Object reqData) {
        // Stays null only if UTF-8 encoding fails. An unknown type yields an entity with an empty
        // body.
        StringEntity entity = null;
        try {
            Task request = (Task) reqData;
            Object obj = request.getData();
            StringBuilder sb = new StringBuilder();
            switch (requestType) {
                case 8008:
                    Message2 message= (Message2) obj;
                    // Form-encoded body with fixed fields. Only receiver id and body are
                    // URL-encoded; a null value is sent as the text "null".
                    sb.append("msgType=0");
                    sb.append("&userId=" + URLEncoder.encode(String.valueOf(message.getReceiverId()), "UTF-8"));
                    sb.append("&title= ");
                    sb.append("&description= ");
                    sb.append("&type=101800");
                    sb.append("&serviceId=0");
                    sb.append("&from=2");
                    sb.append("&contentType=1");
                    sb.append("&content=" + URLEncoder.encode(String.valueOf(message.getBody()), "UTF-8"));
                    break;
                case 8010:
                    // Here the task data is the token itself.
                    sb.append("tokenCode=" + URLEncoder.encode(String.valueOf(obj), "UTF-8"));
                    sb.append("&isOpen=1");
                    sb.append("&fromCode=2");
                    break;
                default:
                    break;
            }
            Logger.debug(TAG, "请求参数："+sb.toString());
            String text = sb.toString();
            entity = new StringEntity(text, "UTF-8");
            Logger.debug(TAG, "getBody");
        } catch (UnsupportedEncodingException e) {
            Logger.debugWithException(TAG, "getBody UnsupportedEncodingException", e);
        }
        return entity;
    }

    @Override
    public final void onResult(int priority, Object data) {
        // Only priority 101800, a push message, is handled; other priorities are ignored.
        switch (priority) {
        case 101800:
            receivePush((PushMessage)data);
            break;
        }
    }

    // 获取会话列表
    final void loadConversations(Task request) {
        // Code 0 is set up front, so a failure while reading the cache still reports 0, just with
        // no data. The finally block always delivers.
        Response response = new Response();
        response.setCode(0);
        try {
            response.setData(messageCache.getConversations());
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        } finally {
            deliverResponse(request, response);
        }
    }

    // 清除会话
    final void clearConversation(Task request) {
        Response response = new Response();
        try {
            // A false result or an exception reports -1.
            boolean flag = messageCache.clearUnread((Conversation) request.getData());
            if (flag) {
                response.setCode(0);
            } else {
                response.setCode(-1);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
            response.setCode(-1);
        } finally {
            deliverResponse(request, response);
        }
    }

    // 获取历史消息列表
    final void loadMessages(Task request) {
        // Code stays 0 even on failure; callers detect failure by null data.
        Response response = new Response();
        response.setCode(0);
        try {
            String userId = LoginProcessor.getInstance().getUser().getUserId();
            ConversationHolder holder = (ConversationHolder) request.getData();
            List list = contactStore.queryMessages(holder, userId);
            response.setData(list);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
            response.setData(null);
        } finally {
            deliverResponse(request, response);
        }
    }
}
