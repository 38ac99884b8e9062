/*
 * Keeps the signed-in user's contacts in step with the server, storing them in a database through
 * ContactDbAdapter and holding an in-memory list read back from that database. createTask wraps
 * each Task in a ContactTask, which either sends it as a server request or reads the database
 * through loadContacts. For server requests, getHttpMethod, getUrl and getRequestBody build the
 * call, and parseResponse turns the reply into database writes and a reloaded in-memory list. The
 * list stays null until a full load, a refresh or loadContacts fills it, so findContact,
 * filterContacts and the cache half of removeContacts only see contacts after that. Each full load
 * or refresh saves the reply's requestTime, and the next refresh sends it back as issueTime.
 */
package cn.raltero.courtyard.module.im.conversation;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.contact.ContactDbAdapter;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;
import cn.raltero.courtyard.util.PinyinHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人pSDK主调用.
 *
 */
public class ContactManager extends BaseProcessor implements ResultHandler {

	/**
	 * In-memory contact list of MediaItem rows read back from the database; null until first
	 * loaded and set back to null by clearContacts.
	 */
	private List contacts;
	
	// Log Tag
    private static final String TAG = ContactManager.class.getSimpleName();
    
    /**
     * Single shared instance; the context passed on the first getInstance call is the one kept for
     * the database and preferences.
     */
    private static ContactManager instance;
    
    private ContactDbAdapter contactDao;

    private Context context;
    
   
    private ContactManager(Executor executor, Context context) {
        super(executor);
        contactDao = ContactDbAdapter.getInstance(context);
        this.context = context;
        // The listener is built with this manager as its result handler and no reference to it is
        // kept here.
        new ForwardingListener(this);
    }
    
    /**
     * Gets the instance.
     * 
     * @param context
     * 		  context
     * @return the instance
     */
    public synchronized static ContactManager getInstance(Context context) {
        // Creates the instance on the first call with the shared TaskExecutor; later calls return
        // it and ignore their context. Being synchronized stops two threads from each creating
        // one.
        return (instance == null) ? (instance = new ContactManager(TaskExecutor.getExecutor(),
                context)) : instance;
    }
    
    /**
     * 创建对应请求分发
     */
    @Override
    public final Runnable createTask(Task request) {
        // ContactTask picks by the task's priority whether to send a server request or read the
        // database.
        return new ContactTask(this, request);
    }
    
    /**
     * 解析JSON格式字符串
     * 
     * @param contact
     *            JSON对象
     * @return MediaItem对象
     */
    private static MediaItem parseContact(JSONObject contact) {
        // Maps the server fields onto MediaItem: userId to title, nickname to author, optional
        // type to count, tel to source, updateTime to image, optional ico to summary, optional
        // desc to content, and an index letter to subtitle.
        MediaItem item = null;
        try {
            item = new MediaItem();
            item.setTitle(contact.getString("userId"));
            item.setAuthor(contact.getString("nickname"));
            if(contact.has("type")){
            	item.setCount(contact.getInt("type"));
            }
            item.setSource(contact.getString("tel"));
            item.setImage(contact.getString("updateTime"));
            if(contact.has("ico")){
            	item.setSummary(contact.getString("ico"));
            	if(!StringUtils.isEmpty(item.getSummary())){
            	// A non-empty icon path is turned into a full image URL by prefixing the fixed
            	// image host; an empty one is kept as is.
            	item.setSummary("http://pic.service.example"+item.getSummary());
            	}
            }
            if(contact.has("desc"))
            {
            	item.setContent(contact.getString("desc"));
            }
            PinyinHelper.init();
            // Index letter from the nickname's pinyin: a pinyin beginning "zhang" gives "Z", while
            // a first character that is not a Latin letter, such as "3", gives "#".
            String pinyin = PinyinHelper.toPinyin(item.getAuthor());
            if (!StringUtils.isEmpty(pinyin)) {
                pinyin = pinyin.substring(0, 1).toUpperCase();
            }
            if (pinyin != null
                    && pinyin.trim().length() != 0) {
                pinyin = pinyin.trim().substring(0, 1);
                char start = pinyin.charAt(0);
                Pattern pattern = Pattern.compile("^[A-Za-z]+$");
                if (pattern.matcher(String.valueOf(start)).matches()) {
                    pinyin = String.valueOf(start)
                            .toUpperCase();
                } else {
                    pinyin = "#";
                }

            } else {
                // A null or blank pinyin also files the contact under "#".
                pinyin = "#";
            }
            item.setSubtitle(pinyin);
            
            
            
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "parseContactList excetion", e);
        }
        return item;
    }
    
 /**
  * Collects the ids as strings; if an element can't be read, the error is logged and the ids read
  * before it are returned.
  */
 private static List parseIdList(JSONArray idArray){
	    List list = new ArrayList();
	    try {
	      for (int i = 0; i < idArray.length(); i++) {
	        list.add(idArray.getString(i));
	      }
	    } catch (JSONException e) { 
	      Logger.errorWithException(TAG, "parseDeleteContactIdList excetion", e);
	    }
	    return list;
	  }
 
 /**
  * Linear scan of the in-memory list by title (the userId); returns the first match, or null when
  * there is no match or the list has not been loaded.
  */
 public final MediaItem findContact(String id) {
	    MediaItem cache = null;
	    if (contacts != null)
	      for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
	        MediaItem character = (MediaItem)iterator.next();
	        if (character.getTitle().equals(id)) {
	          cache = character;
	          break;
	        }
	      }
	    return cache;
	  }
 
    
    /**
     * 解析HTTP返回值
     * 
     * @param contactArray
     *            HTTP返回JSON数组
     * @return 联系人列表
     */
    private static List parseContactList(JSONArray contactArray) {
        // Parses each array element in order and drops null results; a JSONException ends the
        // loop, and the contacts parsed before it are still returned.
        List list = new ArrayList();
        try {
            for (int i = 0; i < contactArray.length(); i++) {
                MediaItem contact = parseContact(contactArray.getJSONObject(i));
                if (contact != null) {
                    list.add(contact);
                }
            }
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "parseContactList excetion", e);
        }
        return list;
    }
    
    /**
     * If the cache was never loaded, only the database rows are deleted.
     */
    private void removeContacts(List ids) {
        if (ids == null) {
            return;
        }
        // Database rows go first so they are removed even when nothing is cached yet.
        contactDao.deleteContacts(ids);
        if (contacts == null) {
            return;
        }

        // Matches are gathered first and removed together, because removing inside the index loop
        // would shift the entries still to be checked; repeated ids only add the same item again,
        // and removeAll handles that.
        List deleteCache = new ArrayList();
        Iterator localIterator = ids.iterator();
        while (localIterator.hasNext()) {
          String id = (String) localIterator.next();
          for (int i = 0; i < contacts.size(); i++) {
            if (((MediaItem) contacts.get(i)).getTitle().equals(id)) {
              deleteCache.add((MediaItem) contacts.get(i));
            }
          }
        }
        if (deleteCache.size() > 0)
          contacts.removeAll(deleteCache);
      }

    /**
     * Only the refresh request (8003) is sent as POST, because its issueTime goes in the body; the
     * other types carry their parameter in the URL and use GET.
     */
    @Override
    public final String getHttpMethod(int requestType, Object reqData) {
        String method = "GET";
        switch (requestType) {
            case 8003:
                method = "POST";
                break;
            default:
                break;
        }
        return method;
    }

    
    /**
     * 查找与userIds自定义列表中id相同的对象
     * 
     * @param userIds
     *            自定义ID列表
     * @return 筛选后列表
     */
	public final List filterContacts(List userIds) {
        // The result follows the order of userIds, and each id adds every cached contact with that
        // title; the list is empty when either list is null.
        List temp = new ArrayList();
        if ((contacts != null) && (userIds != null)) {
            Iterator iterUserIds = userIds.iterator();
            while (iterUserIds.hasNext()) {
                String item = (String) iterUserIds.next();
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    MediaItem obj = (MediaItem) iterator.next();
                    if (obj.getTitle().equals(item)) {
                        temp.add(obj);
                    }
                }
            }
        }
        return temp;
    }
    
    /**
     * The reply's code and message are copied to the response before any type-specific work. A
     * missing code or message, or any other JSONException, is logged and sets code 4003 instead.
     */
    @Override
	protected final void parseResponse(Task request, String data, Response response) {
        JSONObject json = null;
        int code;
        String msg;
        try {
            json = new JSONObject(data);
            code = json.getInt("code");
            msg = json.getString("message");
            response.setCode(code);
            response.setMessage(msg);
            JSONObject jsonObject;
            JSONArray currentArray;
            List tempAdd;
            List tempDelete;
            switch (request.getPriority()) {
              case 8001:
              //获取联系人列表
              if ((code == 0) && (json.has("data")))
              {
            	  // The "data" field holds a string that contains another JSON object, so it is
            	  // parsed a second time.
            	  jsonObject = new JSONObject(json
            			  .getString("data"));
            	  if(jsonObject.has("data"))
            	  {
            	    currentArray = jsonObject.getJSONArray("data");
            	    tempAdd=parseContactList(currentArray);
            	    // insertContacts returns one row id per item. Only when the count matches is
            	    // the list reloaded from the database (so it also holds rows already stored),
            	    // given as response data, and its requestTime saved for the next refresh.
            	    long[] i=contactDao.insertContacts(tempAdd);
            	    if(i.length==tempAdd.size())
            		{
            	      this.contacts= contactDao.getAllContacts();
            	      response.setData(this.contacts);
            		  String lastRefleshIssueTime= jsonObject.getString("requestTime");
            		  UHomePrefs.getInstance(this.context).setContactLastRefleshIssuetime(lastRefleshIssueTime);
            		  Logger.debug(TAG, String.valueOf(tempAdd.size()));
            		}
            		
            	  }
            
              }
              break;
            case 8002:
                //通过userid查询指定联系人
            	MediaItem contact=null;
            	if ((code == 0) && (json.has("data")))
            	{
                         contact = parseContact(new JSONObject(json.getString("data")));
                         // The fetched contact is stored only if it is not the logged-in user: it
                         // is inserted when absent and updated otherwise.
                         if ((contact!=null)&&(!contact.getTitle().equals(LoginProcessor.getInstance().getUser().getUserId())))
                         {
                        	 if(contactDao.isContactAbsent(contact.getTitle()))
                        	 {
                        		 contactDao.insertContact(contact);
                        	 }
                        	 else
                        	 {
                        		 contactDao.updateContact(contact);
                        	 }
                         }
                   		
            	}
                // The parsed contact, or null when the code is non-zero or there is no data,
                // becomes the response data, even when it was the user's own record.
                response.setData(contact); 
                break;
            case 8003:
            	//刷新联系人列表
            	if((code == 0)&&(json.has("data")))
            	{
            		// Deletions are applied before additions and updates, so an id listed in both
            		// ends up stored.
            		JSONObject jo= new JSONObject(json.getString("data"));
            		//服务器同步删除联系人数组
            		if(jo.has("deleteIds"))
            		{
            			currentArray= jo.getJSONArray("deleteIds");
            			tempDelete=parseIdList(currentArray);
            			removeContacts(tempDelete);
            			Logger.debug(TAG, String.valueOf(tempDelete.size()));
            		}
            		//新增和更新联系人
            		if(jo.has("data"))
            		{
            			currentArray = jo.getJSONArray("data");
            			tempAdd=parseContactList(currentArray);
            			for(Iterator localIterator = tempAdd.iterator(); localIterator.hasNext();)
            			{
                           MediaItem cur = (MediaItem)localIterator.next();
            			   if(contactDao.isContactAbsent(cur.getTitle()))
            			   {
            				   contactDao.insertContact(cur);
            			   }
            			   else
            			   {
            				   contactDao.updateContact(cur);
            			   }
            			}
            			// The task's data is read as an Integer mode. With 0, the list is reloaded
            			// and no response data is set. With any other value, the reloaded list is
            			// returned only if the reply held at least one contact; otherwise the data
            			// is null and the code is -1. When the reply has no "data" array, neither
            			// branch runs.
            			switch (((Integer)request.getData()).intValue())
            	          {
            	          case 0: 
            	        	  this.contacts = contactDao.getAllContacts();
            	        	  break;
            	          default:
            	        	  if (tempAdd.size() > 0)
            	           {
            	             this.contacts = contactDao.getAllContacts();
            	             response.setData(this.contacts);
            	           }
            	           else
            	           {
            	             response.setData(null);
            	             response.setCode(-1); 
            	           }
            	        	  break;
            	          }  
            		}
            			
            		// getString throws when requestTime is missing, which sends control to the
            		// catch and its code 4003 after the database changes above have already been
            		// made.
            		String lastRefleshIssueTime = jo.getString("requestTime");
            		//当返回数据有异常时，保证上次更新时间不会被取代，以便进行下次调用
            		if(!StringUtils.isEmpty(lastRefleshIssueTime))
            		{
            			UHomePrefs.getInstance(this.context).setContactLastRefleshIssuetime(lastRefleshIssueTime);
            		}
                 }
            	break;
            default:
                break;
            }
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "processRespContent excetion", e);
            // Replaces the code copied from the reply, so callers see 4003 even if the server sent
            // 0.
            response.setCode(4003);
        }
	}
    
    /**
     * 获取存储在数据库缓存的联系人.
     * 
     * @param id
     *            联系人id
     * @return
     *            联系人
     */
    public final MediaItem loadContact(String id) {
        // Reads the database directly, so it works even before the in-memory list has been loaded.
        return contactDao.getContactById(id);
    }
    
    /**
     * Appends a per-type path to the base address. For 8001 and 8002, reqData must be the Task,
     * and its data string (a community id or a user id) is added as the query value. 8003 needs no
     * query because its issueTime goes in the body.
     */
    @Override
	public final String getUrl(int requestType, Object reqData) {
        String reqUrl = "http://www.service.example/";
        switch (requestType) {
        case 8001:
            //获取联系人列表调用
            reqUrl += "userInfo/findMailList.json" 
                    + "?communityId="+(String)((Task)reqData).getData();
            break;                                                                                    
        case 8002:
            reqUrl += "userInfo/userMailDetail.json"
                    +"?userId="+(String)((Task) reqData).getData();
            break;
        case 8003:
            //刷新联系人列表
       	    reqUrl += "userInfo/refreshMailList.json";
       	    break;
        default:
            break;
        }
        return reqUrl;
    }

    /**
     * Returns the live list itself, not a copy, and null before any load.
     */
    public final List getContacts() {
		return contacts;
	}
    
    /**
     * Only the refresh request has a body: a form pair issueTime=<stored time, URL-encoded as
     * UTF-8>. Every other type gets null, and so does 8003 if the encoding fails.
     */
    @Override
    public final HttpEntity getRequestBody(int requestType, Object reqData) {
        StringEntity entity = null;
        switch (requestType) {
            case 8003:
              
                try {
                    entity = new StringEntity("issueTime="+URLEncoder.encode(String.valueOf(UHomePrefs.getInstance(this.context).getContactLastRefleshIssuetime()), "UTF-8"), "UTF-8");
              
                } catch (UnsupportedEncodingException e) {
                    Logger.debugWithException(TAG, "getBody UnsupportedEncodingException", e);
                }
                Logger.debug(TAG, "issueTime="+UHomePrefs.getInstance(this.context).getContactLastRefleshIssuetime());    
              break;
            default:
                break;
        }
        
        return entity;
    }
    
    /**
     * Drops only the in-memory list; database rows stay, and findContact returns null until the
     * list is loaded again.
     */
    public final void clearContacts() {
        contacts = null;
    }
    
    @Override
    public final void onResult(int priority, Object data) {
        
    }
    // 从数据库加载联系人
    public final void loadContacts(Task request) {
        // The code is 0 before the read. The finally block delivers the response even if the
        // database read throws, and the exception still propagates after delivery.
        Response response = new Response();
        response.setCode(0);
        try {
            contacts = contactDao.getAllContacts();
            response.setData(contacts);
        } finally {
            deliverResponse(request, response);
        }
    }
    
}
