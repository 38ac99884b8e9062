/*
 * Runs the neighbourhood-activity tasks of one shared processor. Network priorities are described
 * by getUrl, getHttpMethod and buildBody, and their reply text is parsed by handleResponse. That
 * parsing fills the Response and writes activities or members into two local stores. The
 * local-read priorities answer from those same stores and call finish in a finally block. Member
 * lists from both paths pass through the contact manager's filter before they are returned.
 */
package cn.raltero.courtyard.module.neighbor.myact.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.AdvertTag;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.myact.db.ActDbAdapter;
import cn.raltero.courtyard.module.neighbor.myact.db.ActMemberDbAdapter;
import cn.raltero.courtyard.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyActProcessor extends BaseProcessor {

	/**
	 * 单实例模式
	 */
	private static MyActProcessor instance;

	/**
	 * Application context captured at construction; used for the store singletons and the default
	 * result message.
	 */
	Context context;
	
	/**
	 * 活动表
	 */
	ActDbAdapter activityStore;
	/**
	 * 活动成员
	 */
	ActMemberDbAdapter userStore;
	
	/**
	 * Contact manager whose filterContacts turns member id lists into the list returned to
	 * callers.
	 */
	private ContactManager imGroupHelper;

	private MyActProcessor(Executor executor, Context context) {
		super(executor);
		this.context = context;
		activityStore = ActDbAdapter
				.getInstance(this.context);
		userStore = ActMemberDbAdapter.getInstance(this.context);
		imGroupHelper = ContactManager.getInstance(this.context);
	}

	/**
	 * Built lazily on first call with the shared task executor and the application instance;
	 * synchronized so concurrent first calls still produce a single instance.
	 */
	public static synchronized MyActProcessor getInstance() {
		if (instance == null) {
			instance = new MyActProcessor(TaskExecutor.getExecutor(),
					UHomeApp.getInstance());
		}
		return instance;
	}

	@Override
	public final Runnable createTask(Task task) {
		return new ProcessTask(this, task);
	}

	/**
	 * 从本地数据库读取活动列表
	 */
	static void loadActivitiesLocally(MyActProcessor processor, Task task) {
		// Code 0 and the default message are set before the query, so if the query throws, finish
		// still receives a response with code 0 and no data.
		Response response = new Response();
		response.setCode(0);
		response.setMessage(ResultMessages
				.getResultMessage(processor.context));
		List groups = null;
		try {
			// Priority 11027 reads the other groups and 11028 reads the caller's own groups; any
			// other priority finishes with null data.
			if (11027 == task.getPriority()) {
				groups = processor.activityStore.queryOtherGroup();
			} else if (11028 == task.getPriority()) {
				groups = processor.activityStore.queryMyGroup();
			}
			response.setData(groups);
		} finally {
			processor.finish(task, response);
		}
	}

	/**
	 * 从本地数据库读取活动成员
	 */
	static void loadMembersLocally(MyActProcessor processor, Task task) {
		Response response = new Response();
		response.setCode(0);
		response.setMessage(ResultMessages
				.getResultMessage(processor.context));
		// Task data must be an Integer service id; the cast happens before the try, so a bad value
		// throws before finish can run.
		int serviceId = (Integer) task.getData();
		try {
			response.setData(processor.filterContacts(processor.userStore
					.queryMembersByService(String.valueOf(serviceId))));
		} finally {
			processor.finish(task, response);
		}
	}

	/**
	 * Each key is read in its own try, so a missing key leaves only that field unset: userId goes
	 * to title, tel to source and applyTime to image.
	 */
	private static MediaItem parseApplicant(JSONObject jobj) {
		MediaItem applicant = new MediaItem();
		try {
			applicant.setTitle(jobj.getString("userId"));
		} catch (Exception e) {
		}
		try {
			applicant.setSource(jobj.getString("tel"));
		} catch (Exception e) {
		}
		try {
			applicant.setImage(jobj.getString("applyTime"));
		} catch (Exception e) {
		}
		return applicant;
	}

	@Override
	public final String getHttpMethod(int priority, Object task) {
		// Only 11008, 11009 and 11006 use POST; every other priority, listed or not, falls back to
		// GET.
		String method = "GET";
		switch (priority) {
		case 11016:
		case 11017:
		case 11012:
			method = "GET";
			break;
		case 11008:
		case 11009:
		case 11006:
			method = "POST";
			break;
		default:
			break;
		}
		return method;
	}
	
	@Override
	protected final void handleResponse(Task task,
			String content, Response response) {
		Logger.debug("MyActProcessor", "processRespContent");
		switch (task.getPriority()) {
		case 11008:
			// The three write priorities share one parser, which switches on the priority again to
			// decide how to update the store.
			parseActivityResponse(content, response,task);
			break;
		case 11009:
			parseActivityResponse(content, response,task);
			break;
		case 11006:
			parseActivityResponse(content, response,task);
			break;

		case 11012:
			parseUserList(content, task, response);
			break;
		case 11016:
		case 11017: {
			try {
				JSONObject jobj = new JSONObject(content);
				int code = jobj.getInt("code");
				String message = jobj.getString("message");
				response.setCode(code);
				response.setMessage(message);
				if (code == 0) {
					if (jobj.has("data")) {
						JSONArray jObjs = jobj.getJSONArray("data");
						if(jObjs.length() > 0){
							for (int i = 0; i < jObjs.length(); i++) {
								// Each array item is upserted into the activity store; the parsed
								// objects themselves are discarded.
								parseActivity((JSONObject)jObjs.opt(i));
							}
						}
					}
				}
				// The returned list is re-read from the store, so it also holds rows stored by
				// earlier calls, not just this reply's items.
				List groups = null;
				if(11017 == task.getPriority()){
					groups = activityStore.queryOtherGroup();
				}else{
					groups = activityStore.queryMyGroup();
				}
				// Only for 11016, an empty own-group result triggers deleteMine.
				if((null == groups || groups.size() <= 0) && task.getPriority() == 11016){
					activityStore.deleteMine();
				}
				response.setData(groups);
			} catch (JSONException e) {
				Logger.errorWithException("MyActProcessor",
						"parsedActivityData excetion", e);
				// A malformed reply leaves code 4003 and no data, overriding any code already
				// read.
				response.setCode(4003);
			}
		}
			break;
		default:
			break;
		}
	}

	private List filterContacts(List serviceList) {
		List members = new ArrayList();
		// The empty list created above is replaced by the manager's result.
		members = imGroupHelper.filterContacts(serviceList);
		return members;
	}

	private void parseUserList(String content, Task task,
			Response response) {
		try {
			// Cast runs inside the try but is not a JSONException, so a wrong task data type
			// escapes this handler.
			int serviceId = (Integer) task.getData();
			JSONObject jobj = new JSONObject(content);
			response.setCode(jobj.getInt("code"));
			response.setMessage(jobj
					.getString("message"));
			List serviceList = null;
			if (jobj.has("data")) {
				JSONObject jobjData = jobj.getJSONObject("data");
				if(jobjData.has("result")){
					JSONArray jobjs = jobjData.getJSONArray("result");
					List<String> phones = new ArrayList<String>();
					for (int i = 0; i < jobjs.length(); i++) {
						MediaItem applicant = parseApplicant((JSONObject) jobjs.opt(i));
						// Entries without a userId are skipped entirely. Example: three results
						// with one lacking userId give two upserts and a two-id filter call.
						if (!StringUtils.isEmpty(applicant.getTitle())) {
							phones.add(applicant.getTitle());
							// Members are upserted by the pair of service id and userId, so a
							// repeated reply updates rows instead of duplicating them.
							if(userStore.isMemberExist(String.valueOf(serviceId), applicant.getTitle())){
								userStore.updateMember(applicant,serviceId);
							}else{
								userStore.insertMember(applicant,serviceId);
							}
						}
					}
					// With no usable ids the response data stays null rather than an empty list.
					if(phones.size() > 0){
						serviceList = filterContacts(phones);
					}
				}
			}
			response.setData(serviceList);
		} catch (JSONException e) {
			Logger.errorWithException("MyActProcessor",
					"processRespContent excetion", e);
			response.setCode(4003);
		}
	}

	@Override
	public final String getUrl(int priority, Object task) {
		String url = "http://api.neighborhood.example/";
		// The task argument is assumed to be a Task; only 11012 reads its data, which must be an
		// Integer service id.
		Task item = (Task) task;
		// An unlisted priority returns the bare base address.
		switch (priority) {
		case 11008:
			url += "activity/saveActivity.json";
			break;
		case 11009:
			url += "activity/updateActivity.json";
			break;
		case 11006:
			url += "activity/update.json";
			break;
		case 11016:
			url += "activity/myList.json";
			break;
		case 11012:
			url += "activity/queryActivityUser.json?serviceId=" +  (Integer) item.getData();
			break;
		case 11017:
			url += "activity/listForPage.json";
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public final HttpEntity buildBody(int priority, Object task) {
		HttpEntity temp = null;
		try {
			Task item = (Task) task;
			Object data = item.getData();
			StringBuilder strBuf = new StringBuilder();
			switch (priority) {
			case 11006:
				// No break: 11006 writes serviceId from the record's status field, then falls into
				// 11008 and appends the same fields. Example: status 7 gives "serviceId=7&name=…",
				// while 11008 alone starts with "&name=".
				strBuf.append("serviceId=" + ((CustomerRecord) data).getStatus());
			case 11008:
				/* 参数 */
				CustomerRecord customer = (CustomerRecord) data;
				strBuf.append("&name=" + encodeParam(customer.getTitle()));
				strBuf.append("&description=" + encodeParam(customer.getContent()));
				strBuf.append("&startDate=" + encodeParam(customer.getAddress()));
				strBuf.append("&endDate=" + encodeParam(customer.getCity()));
				strBuf.append("&place=" + encodeParam(customer.getRemark()));
				strBuf.append("&personNum=" + encodeParam(customer.getCount()));
				strBuf.append("&activityGroup=" + encodeParam(customer.getTag()));
				strBuf.append("&pic1=" + encodeParam(customer.getDistrict()));
				break;
			case 11009:
				AdvertTag tag = (AdvertTag) data;
				strBuf.append("serviceId=" + tag.getServiceId());
				// Status 5 is sent as status=1 and status 4 as status=2; any other status sends
				// only serviceId. Example: serviceId 12, status 4 gives "serviceId=12&status=2".
				if (5 == tag.getStatus()) {
					strBuf.append("&status=1");
					break;
				}
				if (4 == tag.getStatus()) {
					strBuf.append("&status=2");
				}
				break;
			default:
				break;
			}
			Logger.debug("MyActProcessor", "buildPostString:"
					+ strBuf.toString());
			String jsonString = strBuf.toString();
			// Unlisted priorities still get an entity, with an empty body.
			temp = new StringEntity(jsonString, "UTF-8");
			Logger.debug("MyActProcessor", "getBody");
		} catch (UnsupportedCharsetException e) {
			// On a charset failure the method returns null instead of an entity.
			Logger.debugWithException("MyActProcessor",
					"getBody UnsupportedEncodingException", e);
		}
		return temp;
	}

	private static String encodeParam(Object value) {
		// String.valueOf turns a null field into the text "null", which is then sent as that
		// literal value.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			return text;
		}
	}

	private void parseActivityResponse(String content, Response response,Task task) {
		try {
			JSONObject jobj = new JSONObject(content);
			int code = jobj.getInt("code");
			String message = jobj.getString("message");
			response.setCode(code);
			response.setMessage(message);
			// serviceId and date are each optional; the map is set as response data whatever the
			// code, so callers may get an empty map.
			Map<String,Object> resMap = new HashMap<String,Object>();
			if (jobj.has("data")) {
				JSONObject jobjData = null;
				try{
					jobjData = jobj.getJSONObject("data");
					try{
						resMap.put("serviceId", jobjData.getInt("serviceId"));
					}catch(JSONException e){
						//ignore
					}
					try{
						resMap.put("date", jobjData.getString("date"));
					}catch(JSONException e){
						//ignore
					}
				}catch(JSONException e){
					Logger.debug("MyActProcessor", "空内容");
				}
			}
			response.setData(resMap);
			// The local store changes only when the server reports code 0.
			if(code == 0){
				switch(task.getPriority()){
				case 11006:
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					CustomerRecord act = (CustomerRecord) task.getData();
					
					act.setEmail(UserPrefs.getInstance().getUserId());		//创建者
					act.setStatus((Integer) resMap.get("serviceId"));		//serviceId

					// The reply date set here is replaced a few lines below by the current local
					// time in yyyy-MM-dd HH:mm:ss form.
					act.setZipCode((String) resMap.get("date"));
					
					// Start and end dates travel in the address and city fields and are
					// reformatted by DateUtils before storage.
					act.setAddress(DateUtils.formatDate(act.getAddress()));
					act.setCity(DateUtils.formatDate(act.getCity()));
					act.setDistrict(act.getDistrict());		//对于代表缩略图
					act.setZipCode(sdf.format(new Date()));
					activityStore.updateAct(act);
					break;
				case 11008:
					act = (CustomerRecord) task.getData();

					act.setStatus((Integer) resMap.get("serviceId"));		//serviceId
					act.setAddress(DateUtils.formatDate(act.getAddress()));
					act.setCity(DateUtils.formatDate(act.getCity()));
					act.setStreet((String) resMap.get("date"));
					
					act.setZipCode((String) resMap.get("date"));
					// New activities are stored with age set to 2, the field that parseActivity
					// fills from the server's status; street and zipCode both take the reply date.
					act.setAge(2);
					// Creator id and nickname come from the logged-in user, while the 11006 path
					// takes the id from UserPrefs.
					act.setEmail(LoginProcessor.getInstance().getUser().getUserId());		//创建者
					act.setAuthor(LoginProcessor.getInstance().getUser().getNickname());
					
					act.setDistrict(act.getDistrict());		//对于代表缩略图
					activityStore.insertAct(act);
					break;
				case 11009:
					AdvertTag tag = (AdvertTag) task.getData();
					Logger.debug("MyActProcessor", "群ID:" + tag.getGroupId());
					// The stored row is matched by group id and service id and given the status
					// sent in the request.
					activityStore.updateStatusGroup(tag.getStatus(), tag.getGroupId(), String.valueOf(tag.getServiceId()));
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			Logger.errorWithException("MyActProcessor",
					"processRespContent excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * 解析json
	 */
	private CustomerRecord parseActivity(JSONObject jsonObj) {
		// Every key is read in its own try, so missing or mistyped keys leave only that field
		// unset and never abort the parse.
		CustomerRecord customerBean = new CustomerRecord();
		try {
			customerBean.setStatus((int)(jsonObj.getInt("serviceId")));
		} catch (JSONException e) {
		}
		try {
			customerBean.setCreateTime(jsonObj.getLong("servicetypeId"));
		} catch (JSONException e) {
		}
		try {
			customerBean.setTitle(jsonObj.getString("name"));
		} catch (JSONException e) {				//名称
		}
		try {
			customerBean.setAddress(DateUtils.parseDate(jsonObj.getString("startDate")));			//开始时间
		} catch (JSONException e) {
		}
		try {
			customerBean.setCity(DateUtils.parseDate(jsonObj.getString("endDate")));			//结束时间
		} catch (JSONException e) {
		}
		try {
			customerBean.setAge(jsonObj.getInt("status"));			//活动状态
		} catch (JSONException e) {
		}
		try {
			// An empty pic1 string leaves the preview image field untouched instead of storing
			// blank text.
			if(!jsonObj.getString("pic1").equals("")){
				customerBean.setDistrict(jsonObj.getString("pic1"));			//预览图
			}	
		} catch (JSONException e) {
		}
		try {
			customerBean.setEmail(jsonObj.getString("issuePerson"));			//发布者
		} catch (Exception e) {
		}
		try {
			customerBean.setStreet(jsonObj.getString("issueTime"));		//发布时间
		} catch (JSONException e) {
		}
		try {
			customerBean.setTag(jsonObj.getString("activityGroup"));			//分组
		} catch (JSONException e) {
		}
		try {
			customerBean.setScore(jsonObj.getInt("isAttend"));			//参加状态
		} catch (JSONException e) {
		}
		try {
			customerBean.setLevel(jsonObj.getInt("activityNum"));			//参加人数
		} catch (Exception e) {
		}
		
		//过滤重复数据
		String serviceId = String.valueOf(customerBean.getStatus());
		// The activity is upserted using its service id, held in the status field, as the key, so
		// repeated list fetches update existing summaries.
		boolean isExist = activityStore.isExistAct(serviceId);
		if(!isExist){
			activityStore.insertSummary(customerBean);
		}else{
			activityStore.updateSummary(customerBean);
		}
		return customerBean;
	}
}
