/*
 * Runs appointment tasks on a shared executor. createRunnable hands each task to one of two
 * runnables chosen by its number. Network tasks are described by getMethod, getUrl and getBody,
 * and parseResponse reads their replies, writing service types, forms and history into ServiceDb,
 * AppointmentDbAdapter and HistoryDb. Local tasks read those same stores and answer through
 * deliverLocal, so screens get the same Response shape either way. storeHistory also keeps the
 * newest and oldest history times in UHomePrefs and calls the registered
 * NotificationCountListeners.
 */
package cn.raltero.courtyard.module.home.appointment.task;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.appointment.db.AppointmentDbAdapter;
import cn.raltero.courtyard.module.home.appointment.db.HistoryDb;
import cn.raltero.courtyard.module.home.appointment.db.ServiceDb;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.module.model.GridItem;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.KeyValue;
import cn.raltero.courtyard.module.model.SimpleRecord;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务。任务号：4001 对比服务器的服务类型id及版本，4002 按id取服务类型存入本地，4003 服务类型的创建表单，4004 提交预约，
 * 4005 下拉取更新时间之后的预约历史，4006 上拉取更早的预约历史，4007 订单的详情表单，4013 提交订单评价；
 * 4008 本地服务类型，4009 本地创建表单，4010 标记服务类型已读(不回调)，4011 本地预约历史，4012 本地详情表单。
 * 4002/4005/4006 存入本地后数据为0，服务器没有数据时为1；表单存入本地，数据为条目列表。
 */
public final class AppointmentManager extends BaseProcessor {
	private static AppointmentManager instance;

	Context context;

	private ServiceDb serviceDb;

	private AppointmentDbAdapter formDb;

	private HistoryDb historyDb;

	/**
	 * storeHistory copies this synchronized list before calling each listener, so a listener may
	 * add or remove itself during its callback.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	private AppointmentManager(Executor executor, Context context) {
		super(executor);
		this.context = context;
		this.serviceDb = ServiceDb.getInstance(context);
		this.formDb = AppointmentDbAdapter.getInstance(context);
		this.historyDb = HistoryDb.getInstance(context);
	}

	public static synchronized AppointmentManager getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used, and only its application context is kept,
			// so the singleton holds no Activity.
			instance = new AppointmentManager(TaskExecutor.getExecutor(), context.getApplicationContext());
		}
		return instance;
	}

	public final void addListener(NotificationCountListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(NotificationCountListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final Runnable createRunnable(Task task) {
		// Tasks 4005, 4006, 4007 and 4011 get a SecondaryTask; every other number, unknown ones
		// included, gets a HistoryTask.
		switch (task.getPriority()) {
		case 4005:
		case 4006:
		case 4007:
		case 4011:
			return new SecondaryTask(this, task);
		default:
			return new HistoryTask(this, task);
		}
	}

	/** 4008 */
	final void loadServices(Task task) {
		deliverLocal(task, serviceDb.queryItems());
	}

	/** 4009 / 4012：服务类型或订单的表单 */
	final void loadForm(Task task) {
		// Task data must be an Integer id. The store keeps the raw value text, so options are
		// rebuilt here on every load; a null list is delivered as null.
		ArrayList<AppointmentItem> items = formDb.queryDataList(((Integer) task.getData()).intValue());
		if (items != null) {
			for (AppointmentItem item : items) {
				parseOptions(item);
			}
		}
		deliverLocal(task, items);
	}

	/** 4011 */
	final void loadHistory(Task task) {
		deliverLocal(task, historyDb.queryAll());
	}

	/** 4010 */
	final void handleTaskResult(Task task) {
		// Only writes the read flag; no Response is delivered for 4010.
		serviceDb.markRead(((Integer) task.getData()).intValue());
	}

	private void deliverLocal(Task task, Object data) {
		Response response = new Response();
		// Local reads always report code 0.
		response.setCode(0);
		response.setMessage(ResultMessages.getResultMessage(context));
		response.setData(data);
		deliverResponse(task, response);
	}

	@Override
	public final String getMethod(int type, Object data) {
		return "POST";
	}

	@Override
	public final String getUrl(int type, Object data) {
		String url = "http://www.service.example/appointment/";
		// Numbers with no case, such as the local tasks 4008 to 4012, get the bare base URL.
		switch (type) {
		case 4001:
			url += "refresh-ids.json";
			break;
		case 4002:
			url += "new-list.json";
			break;
		case 4003:
			url += "form.json";
			break;
		case 4004:
			url += "submit.json";
			break;
		case 4005:
			url += "history-refresh.json";
			break;
		case 4006:
			url += "history-more.json";
			break;
		case 4007:
			url += "order-form.json";
			break;
		case 4013:
			url += "evaluate.json";
			break;
		}
		return url;
	}

	@Override
	public final HttpEntity getBody(int type, Object data) {
		// The data argument is the Task itself; the request value is that task's own data.
		Object value = ((Task) data).getData();
		// Types with no case, such as 4001, send an empty body.
		String body = "";
		switch (type) {
		case 4002:
			body = "ids=" + value;
			break;
		case 4003:
			body = "tempInstId=" + value;
			break;
		// 界面已拼好表单参数
		case 4004:
		case 4013:
			body = (String) value;
			break;
		case 4005:
			// A null refresh time sends "refreshTime=" with nothing after it.
			body = "refreshTime=" + (value == null ? "" : value);
			break;
		case 4006:
			body = "scrollTime=" + value;
			break;
		case 4007:
			body = "serviceOrderId=" + value;
			break;
		}
		// If the UTF-8 charset is rejected, the error is only logged and null is returned as the
		// entity.
		StringEntity entity = null;
		try {
			entity = new StringEntity(body, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("AppointmentManager", "getBody UnsupportedEncodingException", e);
		}
		return entity;
	}

	@Override
	protected final void parseResponse(Task task, String result, Response response) {
		try {
			// code and message are required: if either is missing, the JSONException handler sets
			// the code to 4003. data is optional.
			JSONObject jsonObj = new JSONObject(result);
			response.setCode(jsonObj.getInt("code"));
			response.setMessage(jsonObj.getString("message"));
			JSONArray array = jsonObj.optJSONArray("data");
			// A non-zero code or a missing data array leaves the response data unset.
			if (response.getCode() != 0 || array == null) {
				return;
			}
			switch (task.getPriority()) {
			case 4001:
				response.setData(compareIds(array, serviceDb.queryIds()));
				break;
			case 4002:
				// Each entry is upserted by id: updated when ServiceDb already has it, inserted
				// otherwise.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					GridItem item = new GridItem();
					item.position = obj.getInt("id");
					item.name = obj.optString("name");
					item.image = obj.optString("type");
					item.desc = obj.optString("icon");
					item.seqId = obj.optInt("seqId");
					item.version = obj.optInt("version");
					if (serviceDb.exists(item.position)) {
						serviceDb.updateItem(item);
					} else {
						serviceDb.insertItem(item);
					}
				}
				response.setData(Integer.valueOf(array.length() > 0 ? 0 : 1));
				break;
			case 4003:
				response.setData(storeForm(array, ((Integer) task.getData()).intValue(), 1));
				break;
			case 4007:
				response.setData(storeForm(array, ((Integer) task.getData()).intValue(), 2));
				break;
			case 4005:
			case 4006:
				response.setData(Integer.valueOf(storeHistory(array)));
				break;
			}
		} catch (JSONException e) {
			Logger.errorWithException("AppointmentManager", "parseResponse excetion", e);
			// Any JSON error, including one thrown inside compareIds, storeForm or storeHistory,
			// sets the code to 4003; rows written before the error stay.
			response.setCode(4003);
		}
	}

	/**
	 * 返回服务器上新增或版本更高的id，删除服务器已没有的本地服务类型
	 */
	private IdSyncResult compareIds(JSONArray serverArray, ArrayList<IdVersion> localList) throws JSONException {
		// Example: server [{id 1, version 2}, {id 3, version 1}], local [(1,1),(2,1)]. Id 1 is
		// newer, so s is "1,"; id 3 is unknown, so s becomes "1,3,"; (2,1) is left, id 2 is
		// deleted and hasDeleted is true; trimming gives ids "1,3". The list passed in is changed,
		// and an empty server array deletes every local id.
		IdSyncResult result = new IdSyncResult();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < serverArray.length(); i++) {
			JSONObject obj = serverArray.getJSONObject(i);
			int id = obj.getInt("id");
			IdVersion found = null;
			// A null local list makes every server id new and deletes nothing.
			if (localList != null) {
				for (IdVersion local : localList) {
					if (local.id == id) {
						found = local;
						break;
					}
				}
			}
			if (found == null || obj.getInt("version") > found.version) {
				s.append(id).append(",");
			}
			// Removing each match leaves only ids the server no longer lists; the inner loop has
			// already ended, so its iteration is not disturbed.
			if (found != null) {
				localList.remove(found);
			}
		}
		if (localList != null && localList.size() > 0) {
			for (IdVersion local : localList) {
				serviceDb.deleteById(String.valueOf(local.id));
			}
			result.hasDeleted = true;
		}
		// Drops the trailing comma; when no id qualified, ids keeps whatever IdSyncResult sets.
		if (s.length() > 0) {
			s.setLength(s.length() - 1);
			result.ids = s.toString();
		}
		return result;
	}

	/**
	 * 表单替换本地同一表单(appModule 1 服务类型，2 订单)
	 */
	private ArrayList<AppointmentItem> storeForm(JSONArray array, int moduleId, int appModule) throws JSONException {
		ArrayList<AppointmentItem> items = new ArrayList<AppointmentItem>();
		// Old rows for this moduleId and appModule go first, so the form replaces the old one
		// instead of adding to it. If parsing later fails, the old rows are already gone.
		formDb.deleteByModuleAndId(moduleId, appModule);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AppointmentItem item = new AppointmentItem();
			item.key = obj.optString("paramId");
			item.appModule = appModule;
			item.moduleId = moduleId;
			item.viewType = obj.optString("viewType");
			item.title = obj.optString("title");
			item.hint = obj.optString("hintContent");
			// 接口定义 required 值为 0 时必填
			item.required = obj.optInt("required", 1) == 0;
			// writable and readable are true only for exactly 1; a missing field reads as 0, so
			// false.
			item.writable = obj.optInt("writable") == 1;
			item.readable = obj.optInt("readable") == 1;
			item.maxLength = obj.optInt("lengthLimit");
			item.sequence = obj.optInt("sequence");
			item.maxCount = obj.optInt("maxCount");
			item.value = obj.optString("value");
			// The raw value text is stored before parseOptions runs, so the database keeps the
			// JSON string and loadForm must parse it again.
			formDb.insert(item);
			parseOptions(item);
			items.add(item);
		}
		return items;
	}

	/**
	 * value 为对象数组时是选项(List&lt;KeyValue&gt;)，为文字数组时是只读内容或照片路径(String[])，否则是文字
	 */
	static void parseOptions(AppointmentItem item) {
		// An empty value leaves options as it was.
		if (StringUtils.isEmpty(item.value)) {
			return;
		}
		// A value not starting with "[" is kept as plain text in options.
		if (!item.value.startsWith("[")) {
			item.options = item.value;
			return;
		}
		try {
			JSONArray array = new JSONArray(item.value);
			// The first element decides the kind: [{"key":"a","value":"A"}] gives one KeyValue(a,
			// A), ["x","y"] gives String[]{x, y}, and [] gives an empty String[].
			if (array.optJSONObject(0) != null) {
				ArrayList<KeyValue> options = new ArrayList<KeyValue>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					options.add(new KeyValue(obj.optString("key"), obj.optString("value")));
				}
				item.options = options;
			} else {
				String[] texts = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					texts[i] = array.optString(i);
				}
				item.options = texts;
			}
		} catch (JSONException e) {
			// Malformed JSON, or a later non-object element after an object first, is logged and
			// leaves options unchanged.
			Logger.errorWithException("AppointmentManager", "parseOptions excetion", e);
		}
	}

	/**
	 * 存入预约历史，记下最新与最早的更新时间，供下拉与上拉
	 */
	private int storeHistory(JSONArray array) throws JSONException {
		UHomePrefs prefs = UHomePrefs.getInstance(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			SimpleRecord record = new SimpleRecord();
			record.id = obj.getInt("serviceOrderId");
			record.name = obj.optString("typeName");
			// HistoryDb 以 image 存内容、content 存状态
			record.image = obj.optString("content");
			record.content = obj.optString("status");
			record.date = obj.optString("updateDate");
			record.time = obj.optString("updateTime");
			// Records are upserted by serviceOrderId.
			if (historyDb.exists(record.id)) {
				historyDb.updateRecord(record);
			} else {
				historyDb.insertRecord(record);
			}
			// Times are compared as strings, so newest and oldest follow text order; for example,
			// "10:05" is after "09:30".
			if (record.time.compareTo(prefs.getServiceLastRefleshIssuetime()) > 0) {
				prefs.setServiceLastRefleshIssuetime(record.time);
			}
			String oldest = prefs.getServiceLastScrollIssuetime();
			// An empty stored oldest time means none has been stored, so the first record sets it.
			if ("".equals(oldest) || record.time.compareTo(oldest) < 0) {
				prefs.setServiceLastScrollIssuetime(record.time);
			}
		}
		// An empty reply changes nothing and returns 1 before the badge step.
		if (array.length() == 0) {
			return 1;
		}
		// 不在预约页时记下首页角标并通知监听器
		if (UHomeApp.currentPage != 100700) {
			// Sets the badge count to 1 rather than adding to it, then calls each listener with
			// the same page number tested above.
			StatisticsPrefs.getInstance(context).setHistoryStatisticsCount(1);
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
				((NotificationCountListener) iterator.next()).onCountLoaded(100700);
			}
		}
		return 0;
	}
}
