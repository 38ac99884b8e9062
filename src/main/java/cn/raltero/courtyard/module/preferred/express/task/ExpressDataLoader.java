/*
 * Fetches express records from the server, keeps them in a local database and answers requests for
 * the stored lists. Each task is keyed by its priority number. getMethod, getUrl and getBody
 * describe each server call by that number, and parseResponse dispatches the reply text the same
 * way. Id-list replies are reconciled against stored ids and versions, list replies upsert rows
 * tagged type 1 (receive) or 2 (send), and detail replies are parsed without being stored. The
 * single instance also takes results in onResult and notifies the registered count listeners.
 */
package cn.raltero.courtyard.module.preferred.express.task;

import android.content.Context;

import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.model.ExpressInfo;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.preferred.express.db.ExpressDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpressDataLoader extends BaseProcessor implements ResultHandler {
	private static final String TAG = "SurveyProcessor";

	Context context;
	
	/**
	 * Created once by getInstance and reused afterwards.
	 */
	private static ExpressDataLoader instance;
	
	/**
	 * Database access shared by every parse and sync step; rows are keyed by expressId and tagged
	 * with type 1 or 2.
	 */
	ExpressDbAdapter store;
	/**
	 * NotificationCountListener objects that onResult notifies; changed only through addListener
	 * and removeListener.
	 */
	private List listeners = null;
	
	private ExpressDataLoader(Executor executor , Context context) {
		super(executor);
		this.context = context;
		store = ExpressDbAdapter.getInstance(this.context);
		listeners = new ArrayList();
		// The ForwardingListener is given this loader as its ResultHandler; no reference to it is
		// kept here.
		new ForwardingListener(this);
	}

	@Override
	public Runnable createTask(Task request) {
		return new ExpressTask(this, request);
	}
	
	@Override
	public String getMethod(int type, Object data) {
		// Only the two list requests, 70002 and 70005, use POST; the id-list and detail requests
		// use GET.
		String method = "GET";
		switch (type) {
			case 70002: // receive list
			case 70005: // send list
				method = "POST";
				break;
		}
		return method;
	}
	
	@Override
	public String getUrl(int type, Object data) {
		// Unknown types return the bare base address. The detail types treat data as a Task and
		// append its data as expressSid, so data 42 ends in receiveDetail.json?expressSid=42.
		String url = "http://www.service.example/";
		switch (type) {
			case 70001: // receive id list
				url += "rest-api/v1/frontendExpress/receiveIds.json";
				break;
			case 70002: // receive list
				url += "rest-api/v1/frontendExpress/receiveList.json";
				break;
			case 70003: // receive detail
				url += "rest-api/v1/frontendExpress/receiveDetail.json?expressSid=" + ((Task)data).getData();
				break;
			case 70004: // send id list
				url += "rest-api/v1/frontendExpress/sendIds.json";
				break;
			case 70005: // send list
				url += "rest-api/v1/frontendExpress/sendList.json";
				break;
			case 70006: // send detail
				url += "rest-api/v1/frontendExpress/sendDetail.json?expressSid=" + ((Task)data).getData();
				break;
		}
		return url;
	}
	
	@Override
	public HttpEntity getBody(int type, Object data) {
		StringEntity entity = null;
		try {
			Task task = (Task)data;
			Object obj = task.getData();
			StringBuilder sb = new StringBuilder();
			// The task data is written as-is after "ids=", so a comma-separated string such as
			// "5,7" from compareWithLocal gives the body ids=5,7.
			sb.append("ids=" + obj);
			
			Logger.debug(TAG, "请求参数：" + sb.toString());
			String json = sb.toString();
			String encoding = HTTP.UTF_8;			
		    entity = new StringEntity(json, encoding);
		    
		    Logger.debug(TAG, "getBody");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException(TAG, "getBody UnsupportedEncodingException", e);
		}
		
		// Null if the entity could not be built.
		return entity;
	}
	
	public void addListener(NotificationCountListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(NotificationCountListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Loads the locally stored receive (70007) or send list and delivers it.
	 */
	void loadLocalList(Task request) {
		// Code 0 and the generic result message are set unconditionally; reading the store is
		// never reported as a failure.
		Response response = new Response();
		response.setCode(0);
		response.setMessage(ResultMessages.getResultMessage(context));
		
		List resultList = new ArrayList();
		// 70007 reads type 1 (receive) rows; any other priority, which from ExpressTask means
		// 70008, reads type 2 (send) rows.
		if (request.getPriority() == 70007) {
			resultList = store.queryExpressList(Integer.toString(1));
		}else{
			resultList = store.queryExpressList(Integer.toString(2));
		}
		
		// A null or empty result leaves the response data unset instead of delivering an empty
		// list.
		if (null != resultList && resultList.size() > 0) {
			response.setData(resultList);
		}
		
		deliverResponse(request, response);
	}
	
	@Override
	protected void parseResponse(Task request, String result, Response response) {
		// Pairs of priorities share a parser: id lists (70001, 70004), lists (70002, 70005) and
		// details (70003, 70006). Other priorities leave the response untouched.
		switch (request.getPriority()) {
			case 70001:
			case 70004:
				parseIdListResponse(request, result, response);
				break;
			case 70002:
			case 70005:
				parseListResponse(result, response, request.getPriority());
				break;
			case 70003:
			case 70006:
				parseDetialResponse(request, result, response);
				break;
		}
	}
	
	private void parseIdListResponse(Task request, String result, Response response) {
		int priority = request.getPriority();
		try {
			JSONObject resObject = new JSONObject(result);
			
			// A missing code or message throws, and the response ends with code 4003.
			response.setCode(resObject.getInt("code"));
			response.setMessage(resObject.getString("message"));
			
			if(response.getCode() == 0) {
				if (resObject.has("data")) {
					JSONArray data = resObject.getJSONArray("data");
					if(null != data && data.length() > 0){
						// Type 1 for the receive id list and 2 for the send id list.
						ArrayList localIds = store.queryIdsList(priority == 70001 ? 1 : 2);
						IdSyncResult sync = compareWithLocal(data, localIds);
						response.setData(sync);
					}else{
						// An empty server list means nothing of this type remains, so all stored
						// rows of the type are dropped and the data becomes null. If "data" is
						// absent, the data stays unset.
						store.deleteByType(priority == 70001 ? 1 : 2);
						response.setData(null);
					}
				}
			}
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedIdListData excetion", e);
			response.setCode(4003);
		}
	}
	
	private void parseListResponse(String result, Response response, int type) {
		try {
			// 1 while no item has been stored, 0 afterwards
			int isEmpty = 1; 
			JSONObject resObject = new JSONObject(result);
			int code = resObject.getInt("code");
			String message = resObject.getString("message");
			
			response.setCode(code);
			response.setMessage(message);
			
			
			
			if(code == 0 ){
				if (resObject.has("data")) {
					JSONArray listArray = resObject.getJSONArray("data");
					ExpressInfo info;
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject obj = (JSONObject) listArray.opt(i);
						info = parseListItem(obj);
						if(type == 70002)
							info.type=1 ;
						else
							info.type=2 ;
						
						// Upserts by expressId, so fetching the same id again overwrites the
						// stored row instead of adding a second one.
						if(store.isExistExpress(info.expressId)){
							store.update(info);
						}else{
							store.insert(info);
						}
						isEmpty = 0;
					}
				}
			}
			
			// The data is 1 when nothing was stored (non-zero code, no data or an empty array) and
			// 0 otherwise.
			response.setData(isEmpty);
		} catch (JSONException e) {
			// A parse failure reports 0 together with code 4003; rows stored before the failure
			// stay in the database.
			response.setData(0);
			Logger.errorWithException(TAG, "parsedListData excetion", e);
			response.setCode(4003);
		}
	}
	
	private static ExpressInfo parseListItem(JSONObject json) {
		// Each field is read in its own try, so a missing or mistyped key leaves only that field
		// at its default.
		ExpressInfo info = new ExpressInfo();
		try {
			info.expressId = json.getInt("expressSid");
		} catch (JSONException e) {
		}
		try {
			info.status = json.getString("expressStatus");
		} catch (Exception e) {
		}
		try {
			info.companyName = json.getString("expressCompanyName");
		} catch (Exception e) {
		}
		try {
			info.receiverName = json.getString("expressReceiveName");
		} catch (Exception e) {
		}
		try {
			info.senderName = json.getString("expressSendName");
		} catch (Exception e) {
		}
		try {
			info.address = json.getString("expressReceiveAddress");
		} catch (Exception e) {
		}
		try {
			// Receive rows carry expressReceiveTime and send rows carry expressSendTime; whichever
			// is present fills time.
			if(json.has("expressReceiveTime")){
				info.time = json.getString("expressReceiveTime");
			}else{
				info.time = json.getString("expressSendTime");
			}
			
		} catch (Exception e) {
		}
		try {
			info.version = json.getInt("version");
		} catch (Exception e) {
		}
		
		return info;
	}
	
	private void parseDetialResponse(Task request, String result, Response response) {
		int priority = request.getPriority();
		try {
			JSONObject resObject = new JSONObject(result);
			
			int code = resObject.getInt("code");
			String message = resObject.getString("message");
			
			response.setCode(code);
			response.setMessage(message);
			
			// Starts as an empty record, so a non-zero code or a missing data key still delivers a
			// blank ExpressInfo.
			ExpressInfo expressInfo = new ExpressInfo();
			if(code == 0){
				if (resObject.has("data")) {
					JSONObject data = resObject.getJSONObject("data");
					// 70003 is parsed as a receive detail; 70006 as a send detail.
					if(priority == 70003){
						expressInfo = parseReceiveDetail(data);
					}else{
						expressInfo = parseSendDetail(data);
					}
				}
			}
			
			if (null != expressInfo) {
				response.setData(expressInfo);
			}
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedDetialData excetion", e);
			response.setCode(4003);
		}
	}
	
	private static ExpressInfo parseReceiveDetail(JSONObject json){
		ExpressInfo info = new ExpressInfo();
		try {
			info.expressId = json.getInt("expressSid");
		} catch (JSONException e) {
		}
		try {
			info.status = json.getString("expressStatus");
		} catch (Exception e) {
		}
		try {
			info.orderNumber=json.getString("expressCode");
		} catch (Exception e) {
		}
		try {
			info.qrCodeStr=json.getString("qrCodeStr");
		} catch (Exception e) {
		}
		try {
			// The receiveKey value is kept in imei, and assignedCode goes into boxNum.
			info.imei =json.getString("receiveKey");
		} catch (Exception e) {
		}
		try {
			info.boxNum = json.getString("assignedCode");
		} catch (Exception e) {
		}
		try {
			info.companyName = json.getString("expressCompanyName");
		} catch (Exception e) {
		}
		try {
			info.receiverName = json.getString("expressReceiveName");
		} catch (Exception e) {
		}
		try {
			info.telNum = json.getString("expressReceiveTel");
		} catch (Exception e) {
		}
		try {
			info.address = json.getString("expressReceiveAddress");
		} catch (Exception e) {
		}
		try {
			info.time = json.getString("expressReceiveTime");
		} catch (Exception e) {
		}
		return info;
	}
	
	
	private static ExpressInfo parseSendDetail(JSONObject json){
		ExpressInfo info = new ExpressInfo();
		try {
			info.expressId = json.getInt("expressSid");
		} catch (JSONException e) {
		}
		try {
			info.status = json.getString("expressStatus");
		} catch (Exception e) {
		}
		try {
			info.companyName = json.getString("expressCompanyName");
		} catch (Exception e) {
		}
		try {
			info.receiverName = json.getString("expressReceiveName");
		} catch (Exception e) {
		}
		try {
			info.senderName= json.getString("expressSendName");
		} catch (Exception e) {
		}
		try {
			info.address = json.getString("expressReceiveAddress");
		} catch (Exception e) {
		}
		try {
			info.time = json.getString("expressSendTime");
		} catch (Exception e) {
		}
		return info;
	}
	
	/**
	 * Compares the server's id/version list with the locally stored one,
	 * deletes local entries the server no longer has and collects the ids
	 * that are new or newer on the server.
	 * 
	 * @param data the server's id/version list
	 * @param localIds the locally stored ids and versions
	 * @return the ids to fetch and whether local entries were deleted
	 * @throws JSONException
	 */
	private IdSyncResult compareWithLocal(JSONArray data, ArrayList localIds) throws JSONException{
		// 0 means compare against the stored entries; 1 means nothing is stored, so every server
		// id is fetched.
		int compareRet = 0;
		StringBuilder sb = new StringBuilder();
		IdSyncResult result = new IdSyncResult();
		if(null == localIds || localIds.size() == 0){
			compareRet = 1;
		}
		
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			IdVersion syncObj = new IdVersion();
			
			// Entries without an integer id or version are logged and skipped. A stored row with
			// that id then stays in localIds and is deleted below.
			try {
				syncObj.id = obj.getInt("id");
				syncObj.version = obj.getInt("version");
			} catch (Exception e) {
				Logger.errorWithException(TAG, "serverLocalDbCompare exception", e);
				continue;
			}
			
			if(compareRet == 0){
				int matchRet = 0;
				// Matched entries are removed, so the entries left after the loop are ids the
				// server no longer lists. The break right after the removal stops iteration over
				// the changed list.
				for (Object localObj : localIds) {
					IdVersion id = (IdVersion)localObj;
					if(id.id == syncObj.id){
						// Only a strictly higher server version is fetched again; an equal or
						// lower one keeps the stored row.
						if(syncObj.version > id.version){
							sb.append(syncObj.id).append(",");
							matchRet = 1;
						}else{
							matchRet = 2;
						}
						
						localIds.remove(id);
						break;
					}
				}
				
				// No stored match, so the id is new and is fetched.
				if(matchRet == 0){
					sb.append(syncObj.id).append(",");
				}
			}else{
				sb.append(syncObj.id).append(",");
			}
		}
		
		// Example: server [5 v2, 7 v1] against stored [5 v1, 9 v1] fetches 5 (newer) and 7 (new),
		// deletes 9 and sets hasDeleted, giving ids "5,7".
		if(null != localIds && localIds.size() > 0){
			for (Object obj : localIds) {
				IdVersion syncObj = (IdVersion)obj;
				store.deleteById(Integer.toString(syncObj.id));
			}
			
			result.hasDeleted = true;
		}
		
		if(sb.length() > 0){
			// Drops the trailing comma; when nothing needs fetching, ids stays unset.
			sb.setLength(sb.length()-1);
			result.ids = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Synchronized so concurrent first calls create a single loader, built on the shared task
	 * executor with the application instance as context.
	 */
	public static synchronized ExpressDataLoader getInstance() {
		if (instance == null) {
			instance = new ExpressDataLoader(TaskExecutor.getExecutor(), UHomeApp.getInstance());
		}
		
		return instance;
	}

	@Override
	public void onResult(int taskType, Object content) {
		switch (taskType) {
			case 100500:
			case 100600:
				// While the current page equals 100500, neither the count nor the listeners are
				// updated.
				if(100500 == UHomeApp.currentPage){
					return;
				}
				
				// Stores count 1 before notifying, and each listener receives the task type that
				// arrived.
				StatisticsPrefs.getInstance(UHomeApp.getInstance()).setExpressStatisticsCount(1);
				
				if (null != listeners && listeners.size() > 0)
					for (int i = 0; i < listeners.size(); i++) {
						NotificationCountListener listener = (NotificationCountListener)listeners.get(i);
						listener.onCountLoaded(taskType);
					}
				break;
		}
	}

}
