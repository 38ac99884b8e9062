/*
 * Singleton behind the convenience-purchase screens. RequestTask sends task 40011 to a local
 * database read and sends every other task type to an HTTP GET whose address getUrl builds.
 * handleResponse parses the returned JSON by the same type. List responses (40001, 40003, 40004)
 * are merged into the ConvenBuyDbAdapter store, and their requestTime and moreTime are saved in
 * UHomePrefs for getUrl to use on the next 40003 and 40004 requests. onResult separately passes a
 * notification count to registered listeners.
 */
package cn.raltero.courtyard.module.preferred.convenience.processor;

import android.content.Context;
import android.util.Log;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.model.CodeName;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.preferred.convenience.data.ConvenBuyDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民服务的请求处理
 */
public final class ConvenProcessor extends BaseProcessor implements ResultHandler{
	
	/**
	 * Filled by addListener and read by onResult. An ArrayList keeps duplicates, so a listener
	 * added twice is notified twice, and remove drops only one occurrence.
	 */
	private List listeners;
	
	public final void addListener(NotificationCountListener listener) {
		this.listeners.add(listener);
	}

	public final void removeListener(NotificationCountListener listener) {
		this.listeners.remove(listener);
	}
	
	private static ConvenProcessor instance;
	private Context context = null; 
	private ConvenBuyDbAdapter model = null;
	
	private ConvenProcessor(Executor executor) {
		super(executor);
		this.listeners = new ArrayList();
		this.context = UHomeApp.getInstance();
		model = ConvenBuyDbAdapter.getInstance(context);
		new ForwardingListener(this);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ConvenProcessor getInstance() {
		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new ConvenProcessor(executor);
		}
		return instance;
	}
	@Override
	protected final void handleResponse(Task task, String content, Response response) {
		try {
			// The task priority acts as the request type and must match the value getUrl built the
			// address from; unknown types leave the response unchanged.
			switch (task.getPriority()) {
				case 40012:
					parsePromotionList(content, response);
					break;
				case 40002:
					parsePromotion(content, response);
					break;
				case 40001:
				case 40003:
				case 40004:
					// The three list types share one format: code and message always go into the
					// response, and items are read only when code is 0 and data exists.
					JSONObject json  = new JSONObject(content);
					int code = json.getInt("code");
					String message = json.getString("message");
					response.setCode(code);
					response.setMessage(message);
					if(code==0 && json.has("data")){
						List data = new ArrayList();
						// data is parsed again from its string form, so it must hold an object
						// with a result array.
						JSONObject j = new JSONObject(json.getString("data"));
						JSONArray array = (JSONArray) j.get("result");
						for(int i=0;i<array.length();i++){
							GroupBuyItem temp = new GroupBuyItem();
							JSONObject o = (JSONObject) array.get(i);
							GroupBuyItem item = new GroupBuyItem();
							if(o.has("gbId")){
								item.id = o.getInt("gbId");
							}
							if(o.has("gbName")){
								item.name = o.getString("gbName");
							}
							item.type = 2;
							if(o.has("classId")){
								item.classId = o.getString("classId");
							}
							// Comma-separated names, e.g. "a.jpg,b.jpg" becomes {"a.jpg","b.jpg"},
							// and ProductAdapter shows only the first. When the key is missing,
							// one empty name is stored so that pictures[0] still exists.
							if(o.has("mainImage")){
								item.pictures = o.getString("mainImage").split(",");
							} else {
								item.pictures = new String[]{""};
							}
							item.styles = new ArrayList();
							// One StyleInfo carries the list prices: color holds the market price,
							// icon the sale price and height the sold count, which is what
							// ProductAdapter displays.
							StyleInfo styleinfo = new StyleInfo();
							if(o.has("marketPrice")){
								styleinfo.color = o.getString("marketPrice");
							}
							if(o.has("salePrice")){
								styleinfo.icon = o.getString("salePrice");
							}
							if(o.has("saleNums")){
								styleinfo.height = o.getInt("saleNums");
							}
							item.styles.add(styleinfo);
							if(o.has("startDate")){
								item.startTime = o.getString("startDate");
							}
							if(o.has("endDate")){
								item.endTime = o.getString("endDate");
							}
							if (o.has("seq")){
								item.sequence = o.getInt("seq"); 
							}
							
							// Items whose id is already stored are updated in place; only new ones
							// are gathered for the batch insert below.
							if(!model.exists(item.id)){	
								data.add(item);
							}
							else{
								model.updateGoods(item);
							}
						}
						//读取删除列表
						if(j.has("deleteIds")){
							List<String> idList = parseIdList(j.getJSONArray("deleteIds"));
							if(idList!=null && idList.size()>0){
								model.batchDelete(idList);
							}
						}
						
						// Response data is set only when new items were inserted, so a reply that
						// only updates or deletes carries no list.
						if(data.size()>0){
							model.batchInsert(data);
							response.setData(data);
						}
						
						try{
							// getString throws when requestTime is absent; the catch only logs, so
							// the stored time stays as it was for the next 40003 request.
							String requestTime = j.getString("requestTime");
							if(requestTime != null && !requestTime.equals("")){
								//保存请求的最新时间
								UHomePrefs.getInstance(context).setNewConvenLastRefleshIssuetime(requestTime);
							}
						}catch(Exception e){
							Logger.info("tag", "requestTime" + UHomePrefs.getInstance(context).getNewConvenLastRefleshIssuetime());
						}
						
						try{
							// Likewise, a missing moreTime keeps the previous value for the next
							// 40004 request.
							String moreTime = j.getString("moreTime");
							if(moreTime != null && !moreTime.equals("")){
								//保存新的滚动时间
								UHomePrefs.getInstance(context).setNewConvenLastScrollIssuetime(moreTime);
							}
						}catch(Exception e){
							Logger.info("tag", "moreTime" + UHomePrefs.getInstance(context).getNewConvenLastScrollIssuetime());
						}
					}
					break;
				default :
					break;
			}
		} catch (JSONException e) {
			Logger.errorWithException("ConvenProcessor", "processRespContent excetion",
					e);
			// Malformed JSON in any branch, including the two parsers, sets code 4003 over any
			// code already set.
			response.setCode(4003);
		}

	}
	
	/**
	 * 从本地数据库读取商品数据，带分类编号时按分类查询
	 * @param task
	 */
	public final void fetchList(Task task) {
		Response result = new Response();
		result.setCode(0);
		try {
			List<GroupBuyItem> list = new ArrayList<GroupBuyItem>();
			// A null payload means all goods; otherwise the payload must be an Integer class id,
			// or the cast throws.
			if (task.getData() == null){
				list = model.queryAllGoods();
			} else {
				list = model.queryByClassId((Integer)task.getData());			
			}
			
			result.setData(list);
		} finally {
			// Placed in finally so the task is answered even if the query throws; the result then
			// has code 0 and no data.
			this.handleResponse(task, result);
		}
	}
	
	/**
	 * 将jsonarray中的值读取为字符串列表
	 * @param jsonArray
	 * @return List<String>
	 */
	private static List<String> parseIdList(JSONArray jsonArray)
	{
		List<String> idList = new ArrayList<String>();
		
		try {
			//依次添加到列表中
			for(int i=0;i<jsonArray.length();i++){
				// On a JSONException the ids read so far are still returned.
				idList.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			Logger.errorWithException("ConvenProcessor", "parseDeleteContactIdList excetion",e);
		}
		
		return idList;
	}

	@Override
	public final void onResult(int type, Object data) {
		// Fires only for result type 99997 while the current page is not 99997. The count is set
		// to 1 before each listener call, so the stored value is 1 however many listeners there
		// are.
		if(type == 99997 &&
		     UHomeApp.currentPage != 99997 && this.listeners != null && this.listeners.size() > 0) {
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				NotificationCountListener listener = (NotificationCountListener)iterator.next();
				StatisticsPrefs.getInstance(context).setConvenStatisticsCount(1);
				listener.onCountLoaded(99997);
			}
		}
		
	}

	@Override
	public final String getHttpMethod(int apiTaskType, Object data) {
		// Every type uses GET, which is why getBody returns no entity.
		switch (apiTaskType) {
			default:
				return "GET";
		}
	}

	@Override
	public final String getUrl(int apiTaskType, Object data) {
		String host = "http://www.shop.example/";
		StringBuilder url = new StringBuilder(host);
		try {
			switch (apiTaskType) {
				case 40012:
					url.append("ecommerce/common/1.json");
					break;
				case 40002:
					// Here data must be the Task itself; its payload becomes the path segment,
					// e.g. payload 15 yields conveniencePurchase/15.json.
					url.append("ecommerce/conveniencePurchase/")
						.append(((Task)data).getData())
						.append(".json");
					break;
				case 40001:
					url.append("ecommerce/conveniencePurchase/list.json");
					break;
				case 40003:
					// Appends the time saved from the last list response, URL-encoded as UTF-8. If
					// encoding fails, only the bare host is returned.
					url.append("ecommerce/conveniencePurchase/list.json?requestTime=").append(URLEncoder.encode(
								   UHomePrefs.getInstance(context).getNewConvenLastRefleshIssuetime(), "utf-8"));
					break;
				case 40004:
					url.append("ecommerce/conveniencePurchase/list.json?moreTime=").append(URLEncoder.encode(
								UHomePrefs.getInstance(context).getNewConvenLastScrollIssuetime(), "utf-8"));
				default:
					break;
			}
		} catch (UnsupportedEncodingException e) {
			Log.d("ConvenProcessor", e.toString());
			return host;
		}

		return url.toString();
	}

	@Override
	public final HttpEntity getBody(int apiTaskType, Object data) {
		return null;
	}
	
	@Override
	public final Runnable createTask(Task request) {
		return new RequestTask(this, request);
	}

	/**
	 * Parses one item's detail. It adds the attached images and one StyleInfo per purchasePricings
	 * entry: specId goes to index, specName to name, stocks to width and maximum to radius.
	 */
	private static void parsePromotion(String jsonstr, Response response)throws JSONException
	{
		JSONObject json = new JSONObject(jsonstr);
		int code = json.getInt("code");
		String message = json.getString("message");
		
		response.setCode(code);
		response.setMessage(message);
		
		if(code == 0 && json.has("data"))
		{
			JSONObject data = new JSONObject(json.getString("data"));
			GroupBuyItem item = new GroupBuyItem();
			if(data.has("gbId")){
				item.id = data.getInt("gbId");
			}
			if(data.has("gbName")){
				item.name = data.getString("gbName");
			}
			if(data.has("startDate")){
				item.startTime = data.getString("startDate");
			}
			if(data.has("endDate")){
				item.endTime = data.getString("endDate");
			}
			if(data.has("mainImage")){
				item.pictures = data.getString("mainImage").split(",");
			}
			if(data.has("attachedImages"))
			{
				String[] attImgs = data.getString("attachedImages").split(",");
				if(attImgs!=null&&attImgs.length>0)
				{
					item.detailPictures = Arrays.asList(attImgs);
				}
			}
			if(data.has("purchasePricings")){
				JSONArray msPricings = data.getJSONArray("purchasePricings");
				item.styles = new ArrayList();
				
				for(int i=0;i<msPricings.length();i++){
					JSONObject o = (JSONObject) msPricings.get(i);
					StyleInfo styleinfo = new StyleInfo();
					if(o.has("specId")){
						styleinfo.index = o.getInt("specId");
					}
					if(o.has("specName")){
						styleinfo.name = o.getString("specName");
					}
					if(o.has("salePrice")){
						styleinfo.icon = o.getString("salePrice");
					}
					if(o.has("marketPrice")){
						styleinfo.color = o.getString("marketPrice");
					}
					if(o.has("stocks")){
						styleinfo.width = o.getInt("stocks");
					}
					if(o.has("saleNums")){
						styleinfo.height = o.getInt("saleNums");
					}
					if (o.has("maximum")){
						styleinfo.radius = o.getInt("maximum");
					}
					item.styles.add(styleinfo);
				}
			}
			response.setData(item);
		}
	}
	
	/**
	 * Turns the data array of categories into CodeName entries, with type_name as name and type_id
	 * as code.
	 */
	private static void parsePromotionList(String jsonstr, Response response) throws JSONException 
	{
		JSONObject json = new JSONObject(jsonstr);
		int code = json.getInt("code");
		String message = json.getString("message");
		response.setCode(code);
		response.setMessage(message);
		
		if (code == 0 && json.has("data"))
		{
			List list = new ArrayList();
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject o = array.getJSONObject(i);
				CodeName codename = new CodeName();
				if(o.has("type_name")){
					codename.setName(o.getString("type_name"));
				}
				if(o.has("type_id")){
					codename.setCode(o.getInt("type_id"));
				}
				list.add(codename);
			}
			response.setData(list);
		}
	}
}
