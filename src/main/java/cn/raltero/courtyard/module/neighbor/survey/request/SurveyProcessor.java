/*
 * Handles survey requests through one shared processor. For network requests, getRequestMethod,
 * getUrl and getBody describe each request id, and processResponse parses the JSON replies; two
 * local request kinds read surveys straight from the SurveyDbAdapter cache. createTask wraps each
 * Task in a SurveyTask, which picks the path by the task's priority value, so the priority serves
 * as the request id. The cache is the shared state: the id refresh compares server ids against it
 * and deletes stale entries, the list fetch upserts into it, a successful submit marks a survey
 * finished, and the local loads read it. Detail and result fetches keep their parsed data in the
 * response only.
 */
package cn.raltero.courtyard.module.neighbor.survey.request;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.core.request.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.PageQuery;
import cn.raltero.courtyard.module.model.RangeFilter;
import cn.raltero.courtyard.module.model.SurveyInfo;
import cn.raltero.courtyard.module.neighbor.survey.db.SurveyDbAdapter;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查请求处理器
 */
public final class SurveyProcessor extends BaseProcessor {

	/**
	 * 缓存实例
	 */
	private SurveyDbAdapter cache;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 单例对象
	 */
	private static SurveyProcessor instance;

	/**
	 * 获取单例对象
	 * 
	 * @return 返回该对象单例
	 */
	public synchronized static SurveyProcessor getInstance() {
		if (instance == null) {
			// Created lazily on the first call; the synchronized method makes concurrent first
			// callers share one instance.
			instance = new SurveyProcessor(TaskExecutor.getExecutor(), UHomeApp.getInstance());
		}

		return instance;
	}

	/**
	 * 构造函数
	 * 
	 * @param executor
	 *            任务分发器
	 */
	private SurveyProcessor(Executor executor, Context context) {
		super(executor);
		this.context = context;
		cache = SurveyDbAdapter.getInstance(context);
	}

	@Override
	public Runnable createTask(Task request) {
		return new SurveyTask(this, request);
	}

	@Override
	public String getRequestMethod(int id, Object params) {
		// Any id not listed falls back to GET.
		String method = "GET";

		switch (id) {
		case 50001:
			method = "POST";
			break;
		case 50002:
			method = "POST";
			break;
		case 50003:
			method = "GET";
			break;
		case 50004:
			method = "POST";
			break;
		case 50005:
			method = "GET";
			break;
		}

		return method;
	}

	@Override
	public String getUrl(int id, Object params) {
		String baseUrl = "http://www.service.example/";
		String url = baseUrl;
		// params must be the Task itself; for 50003 and 50005 its data must be an Integer question
		// id, appended as the questionId query parameter. Any other id returns the bare base
		// address.
		Task task = (Task) params;

		switch (id) {
		case 50001:
			url = baseUrl + "investigation/refresh-ids.json";
			break;
		case 50002:
			url = baseUrl + "investigation/new-list.json";
			break;
		case 50003:
			url = baseUrl + "investigation/getQuestionInfo.json?questionId=" + (Integer) task.getData();
			break;
		case 50004:
			url = baseUrl + "investigation/submitAnswer.json";
			break;
		case 50005:
			url = baseUrl + "investigation/getReportInfo.json?questionId="
					+ (Integer) task.getData();
			break;
		}

		return url;
	}

	@Override
	public HttpEntity getBody(int id, Object data) {
		StringEntity entity = null;
		try {
			StringBuilder content = new StringBuilder();
			// The task's data becomes the form body. For 50002 it is written as is after "ids=",
			// so "1,3" gives "ids=1,3"; for 50004 it must be a HashMap with questionId and answers
			// entries. Other ids produce an empty body.
			Object idObj = ((Task) data).getData();

			switch (id) {
			case 50002: // 对邻好列表
				content.append("ids=" + idObj);
				break;
			case 50004: // 对邻好提交
				HashMap<String, String> paramMap = (HashMap<String, String>) idObj;
				content.append("questionId=" + (String) paramMap.get("questionId"));
				content.append("&answers=" + (String) paramMap.get("answers"));
				break;
			}

			Logger.debug("SurveyProcessor", "请求参数：" + content.toString());
			// The method returns null only when this UTF-8 entity cannot be built.
			entity = new StringEntity(content.toString(), "UTF-8");
			Logger.debug("SurveyProcessor", "getBody");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("SurveyProcessor", "getBody UnsupportedEncodingException", e);
		}

		return entity;
	}

	/**
	 * 比较获取Server和数据库返回的最新问卷ID列表，返回所有未读取的Server问卷ID。 Server请求返回JSON格式[{"id":1,"version":1},
	 * {"id":2,"version":5}, ...]
	 */
	private IdSyncResult compareIds(JSONArray serverIds, ArrayList<IdVersion> dbIds)
			throws JSONException {
		// Returns, as a comma list, the server ids that are new or carry a higher version than the
		// cached copy, and deletes cached surveys the server no longer lists. Example: server [1
		// v2, 2 v1, 3 v1] against cache [1 v1, 2 v1, 4 v3] gives ids "1,3", deletes 4 and sets
		// hasDeleted. dbIds is consumed: each matched entry is removed, so only the stale ids
		// remain after the loop.
		boolean dbIdsEmpty = (dbIds == null || dbIds.size() == 0);

		StringBuilder unreadIds = new StringBuilder();
		IdSyncResult syncResult = new IdSyncResult();
		for (int i = 0; i < serverIds.length(); i++) {
			JSONObject idInfo = serverIds.getJSONObject(i);
			IdVersion serverVersion = new IdVersion();

			// 获取ID
			try {
				serverVersion.id = idInfo.getInt("id");
				serverVersion.version = idInfo.getInt("version");
			} catch (Exception e) {
				Logger.errorWithException("SurveyProcessor", "serverLocalDbCompare exception", e);
				// An entry without a readable id or version is skipped, so a cached survey with
				// that id stays in dbIds and is deleted below.
				continue;
			}

			if (dbIdsEmpty) {
				// DB问卷ID列表空，所有Server端的ID都是未读问卷ID
				unreadIds.append(serverVersion.id).append(",");
				continue;
			}

			// 开始比较Server端的每一个ID在DB是否存在？如果存在则判断版本。
			// 1 ）数据库版本小于Server版本，把该ID加入到未读列表；
			// 2 ）数据库版本大于等于Server版本，什么也不做，并继续遍历下一个ID
			// 如果数据库未存在该ID，则把该ID加入到未读列表
			boolean exist = false;
			for (IdVersion localId : dbIds) {
				if (localId.id == serverVersion.id) {
					if (serverVersion.version > localId.version) {
						unreadIds.append(serverVersion.id).append(",");
						exist = true;
					} else {
						exist = true;
					}
					// 本地已存在并移除
					dbIds.remove(localId);
					// Leaving the loop right after the removal keeps the for-each from throwing
					// ConcurrentModificationException, and it lets each cached entry match at most
					// one server id.
					break;
				}
			}
			if (!exist) {
				unreadIds.append(serverVersion.id).append(",");
			}
		}

		// 删除本地存在而Server不存在的问卷。
		if (dbIds != null && dbIds.size() > 0) {
			for (IdVersion id : dbIds) {
				cache.deleteSurvey(Integer.toString(id.id));
			}

			syncResult.hasDeleted = true;
		}

		// 去掉最后一个逗号
		if (unreadIds.length() > 0) {
			// Drops the trailing comma; when nothing is unread, ids is never assigned on the
			// result.
			unreadIds.setLength(unreadIds.length() - 1);
			syncResult.ids = unreadIds.toString();
		}

		return syncResult;
	}

	@Override
	protected void processResponse(Task request, String content, Response response) {
		Logger.debug("SurveyProcessor", "processRespContent");
		// The task's priority is read as the request id, matching the ids used by getUrl and
		// getBody.
		switch (request.getPriority()) {
		case 50001:
			try {
				JSONObject json = new JSONObject(content);
				// 获取响应码和消息
				int code = json.getInt("code");
				String errorMsg = json.getString("message");

				response.setCode(code);
				response.setMessage(errorMsg);

				// 如果有数据，则进行数据获取
				if (response.getCode() == 0 && json.has("data")) {
					JSONArray jArray = json.getJSONArray("data");
					// A reply with no data key, unlike one with an empty array, leaves the cache
					// untouched.
					if (jArray != null && jArray.length() > 0) {
						// compareIds removes entries from the cached id list and deletes stale
						// surveys; its IdSyncResult becomes the response data.
						response.setData(compareIds(jArray, cache.queryAllSurveyIds()));
					} else {
						// Server报没有问卷，需要将DB全部删除
						cache.deleteAll();
					}
				}
			} catch (JSONException e) {
				Logger.errorWithException("SurveyProcessor", "parsedIdListData excetion", e);
				// On a parse failure, 4003 overwrites any code already read from the reply.
				response.setCode(4003);
			}
			break;
		case 50002:
			// 更新到本地缓存
			// 如果该问卷在本地已存在，则更新。如果不存在，则插入。
			parseListResponse(content, response);
			break;
		case 50003:
			// 解析后的数据保留在响应中，不写入缓存。
			parseDetailResponse(content, response);
			break;
		case 50004:
			try {
				JSONObject json = new JSONObject(content);
				// 获取响应码和消息
				int code = json.getInt("code");
				String errorMsg = json.getString("message");

				response.setCode(code);
				response.setMessage(errorMsg);
				// 提交成功，标记该问卷已完成
				if (code == 0) {
					// The question id comes from the same parameter map that getBody sent, so the
					// survey marked is the one just submitted.
					HashMap<String, String> paramMap = (HashMap<String, String>) request.getData();
					cache.markFinished((String) paramMap.get("questionId"));
				}
			} catch (JSONException e) {
				Logger.errorWithException("SurveyProcessor", "parsedListData excetion", e);
				response.setCode(4003);
			}
			break;
		case 50005:
			// 解析后的数据保留在响应中，不写入缓存。
			parseResultResponse(content, response);
			break;
		}
	}

	/**
	 * 解析待回答问卷列表接口响应
	 * 
	 * @param content
	 * @param response
	 */
	private void parseListResponse(String content, Response response) {
		try {
			JSONObject json = new JSONObject(content);
			// 获取响应码和消息
			int code = json.getInt("code");
			String errorMsg = json.getString("message");

			response.setCode(code);
			response.setMessage(errorMsg);

			// 如果有数据，则进行数据获取
			int result = 1;
			if (response.getCode() == 0 && json.has("data")) {
				JSONArray albums = json.getJSONArray("data");
				for (int i = 0; i < albums.length(); i++) {
					Object jsonData = albums.opt(i);
					// json对象转换成实体对象
					SurveyInfo email = parseQuestion((JSONObject) jsonData);
					// 缓存实例对象
					if (cache.isExistSurvey(email.questionId)) {
						// 更新该问卷
						cache.updateSurvey(email);
					} else {
						// 添加新问卷
						cache.insertSurvey(email);
					}
					result = 0;
				}
			}
			response.setData(Integer.valueOf(result));
		} catch (JSONException e) {
			Logger.errorWithException("SurveyProcessor", "parsedListData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Json对象转化成实体对象
	 * 
	 * @param item
	 * @return
	 */
	private static SurveyInfo parseQuestion(JSONObject item) {
		// Each field is read on its own, so a missing or mistyped key leaves only that field at
		// its SurveyInfo default while the rest still parse; the server key isResult fills
		// isShowResult.
		SurveyInfo obj = new SurveyInfo();

		try {
			obj.questionId = item.getInt("questionId");
		} catch (JSONException e) {
		}

		try {
			obj.title = item.getString("title");
		} catch (Exception e) {
		}

		try {
			obj.explain = item.getString("explain");
		} catch (Exception e) {
		}

		try {
			obj.startTime = item.getString("startTime");
		} catch (Exception e) {
		}

		try {
			obj.endTime = item.getString("endTime");
		} catch (Exception e) {
		}

		try {
			obj.answerStatus = item.getInt("answerStatus");
		} catch (Exception e) {
		}

		try {
			obj.updateTime = item.getString("updateTime");
		} catch (Exception e) {
		}

		try {
			obj.status = item.getInt("status");
		} catch (Exception e) {
		}

		try {
			obj.isShowResult = item.getInt("isResult");
		} catch (Exception e) {
		}

		try {
			obj.version = item.getInt("version");
		} catch (Exception e) {
		}

		return obj;
	}

	/**
	 * 获取问卷详细信息接口的响应解析。
	 * 
	 * @param content
	 * @param response
	 */
	private static void parseDetailResponse(String content, Response response) {
		try {
			JSONObject json = new JSONObject(content);
			// 获取响应码和消息
			int code = json.getInt("code");
			String errorMsg = json.getString("message");

			response.setCode(code);
			response.setMessage(errorMsg);

			List<PageQuery> items = new ArrayList<PageQuery>();
			// 如果有数据，则进行数据获取
			if (code == 0 && json.has("data")) {
				JSONArray albums = json.getJSONArray("data");
				for (int i = 0; i < albums.length(); i++) {
					Object jsonData = albums.opt(i);
					// json对象转换成实体对象
					PageQuery item = parseDetail((JSONObject) jsonData);
					// setTotal stores the question's list index, so the third question gets 2.
					item.setTotal(i);
					// 添加到列表中
					items.add(item);
				}
			}

			// 如果有数据，则设置数据
			if (items.size() > 0) {
				// Data is set only when at least one question was parsed, so an empty or non-zero
				// reply leaves it unset rather than holding an empty list.
				response.setData(items);
			}
		} catch (JSONException e) {
			Logger.errorWithException("SurveyProcessor", "parsedDetialData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Json对象转化成实体对象
	 * 
	 * @param item
	 * @return
	 */
	private static PageQuery parseDetail(JSONObject item) {
		PageQuery obj = new PageQuery();
		List<RangeFilter> options = new ArrayList<RangeFilter>();

		try {
			obj.setKeyword(item.getString("title"));
		} catch (JSONException e) {
		}

		try {
			obj.setType(item.getInt("status"));
		} catch (JSONException e) {
		}

		try {
			obj.setPage(item.getInt("selectedCount"));
		} catch (JSONException e) {
		}

		try {
			JSONArray optionArray = item.getJSONArray("options");
			for (int i = 0; i < optionArray.length(); i++) {
				RangeFilter option = new RangeFilter();
				// Each plain string in options becomes a RangeFilter whose title is the text and
				// whose content is its index as a string, so the first option gets "0".
				option.setTitle(optionArray.optString(i));
				option.setContent(Integer.toString(i));

				options.add(option);
			}

			// Sort is set to "-1" only when the whole options array was read without an exception.
			obj.setSort("-1");
		} catch (Exception e) {
		}

		try {
			JSONArray imgArray = item.getJSONArray("bigImages");
			for (int i = 0; i < imgArray.length(); i++) {
				// Images are paired with options by index; if there are more images than options,
				// get throws at the first extra one, the remaining images are dropped, and links
				// already set stay.
				RangeFilter option = options.get(i);
				option.setLink(imgArray.optString(i));
			}
		} catch (Exception e) {
		}

		// Items are always set, to an empty list when options is missing.
		obj.setItems(options);

		return obj;
	}

	/**
	 * 获取结果
	 * 
	 * @param content
	 * @param response
	 */
	private static void parseResultResponse(String content, Response response) {
		try {
			JSONObject json = new JSONObject(content);
			// 获取响应码和消息
			int code = json.getInt("code");
			String errorMsg = json.getString("message");

			response.setCode(code);
			response.setMessage(errorMsg);

			List<PageQuery> items = new ArrayList<PageQuery>();
			// 如果有数据，则进行数据获取
			if (code == 0 && json.has("data")) {
				JSONArray albums = json.getJSONArray("data");
				for (int i = 0; i < albums.length(); i++) {
					Object jsonData = albums.opt(i);
					// json对象转换成实体对象
					PageQuery item = parseResult((JSONObject) jsonData);
					// As with the details, setTotal stores the question's index in the list.
					item.setTotal(i);
					// 添加到列表中
					items.add(item);
				}
			}

			// 如果有数据，则设置数据
			if (items.size() > 0) {
				response.setData(items);
			}
		} catch (JSONException e) {
			Logger.errorWithException("SurveyProcessor", "parsedResultData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Json对象转化成实体对象
	 * 
	 * @param result
	 *            json对象
	 * @return
	 */
	private static PageQuery parseResult(JSONObject result) {
		PageQuery obj = new PageQuery();
		try {
			obj.setKeyword(result.getString("title")); // 大标题
		} catch (JSONException e) {
		}

		try {
			obj.setSize(result.getInt("num")); // 参与总数人数
		} catch (JSONException e) {
		}

		try {
			// Any exception inside the option loop, such as an option without title or num,
			// abandons every option, and setItems is not called.
			JSONArray optionsJson = result.getJSONArray("result"); // 各个选项
			List<RangeFilter> options = new ArrayList<RangeFilter>();

			for (int i = 0; i < optionsJson.length(); i++) {
				JSONObject jsonResult = (JSONObject) optionsJson.opt(i);
				RangeFilter option = new RangeFilter();

				option.setTitle(jsonResult.getString("title")); // 各个选项的标题
				option.setMinValue(jsonResult.getInt("num")); // 各个选项的总数
				if (jsonResult.getInt("num") > 0) {
					// Integer percentage of the question's total num, rounded down: 3 of 8 gives
					// 37. Options with zero votes skip the division and get 0.
					option.setMaxValue(jsonResult.getInt("num") * 100 / obj.getSize()); // 各个选项所占的百分比
				} else {
					option.setMaxValue(0);
				}

				options.add(option);
			}

			obj.setItems(options);
		} catch (Exception e) {
		}

		return obj;
	}

	/**
	 * 从本地读取进行中问卷并返回结果
	 * 
	 * @param request
	 */
	void loadOngoingSurveys(Task request) {
		// Builds a success response locally with code 0, attaches the ongoing surveys from the
		// cache only when there is at least one, and hands the response to process.
		SurveyDbAdapter cache = SurveyDbAdapter.getInstance(context);

		// 响应结构
		Response response = new Response();
		// 设置响应码和消息
		response.setCode(0);
		response.setMessage(ResultMessages.getResultMessage(context));

		// 进行中问卷
		List<SurveyInfo> items = new ArrayList<SurveyInfo>();

		// 查询数据库中进行中的问卷
		items = cache.queryOngoingSurveys();

		// 如果有数据，则设置给返回结果
		if (items != null && items.size() > 0) {
			response.setData(items);
		}

		process(request, response);
	}

	/**
	 * 从本地读取已结束问卷并返回结果
	 * 
	 * @param request
	 */
	void loadFinishedSurveys(Task request) {
		// Works like the ongoing load but uses the cache's finished surveys; an empty result
		// leaves the data unset rather than holding an empty list.
		SurveyDbAdapter cache = SurveyDbAdapter.getInstance(context);

		// 响应结构
		Response response = new Response();
		// 设置响应码和消息
		response.setCode(0);
		response.setMessage(ResultMessages.getResultMessage(context));

		// 已结束问卷
		List<SurveyInfo> items = new ArrayList<SurveyInfo>();

		// 查询数据库中已结束的问卷
		items = cache.queryFinishedSurveys();

		// 如果有数据，则设置给返回结果
		if (items != null && items.size() > 0) {
			response.setData(items);
		}

		process(request, response);
	}

	/**
	 * 添加已读问卷
	 * 
	 * @param questionId
	 */
	public void addSurveyId(int questionId) {
		// Converts the id to the string key that the cache methods take.
		cache.markRead(String.valueOf(questionId));
	}

	/**
	 * 删除指定问卷
	 */
	public void removeSurveyId(String ids) {
		cache.deleteSurvey(ids);
	}

	/**
	 * 获取本地缓存的邻好数量
	 * 
	 * @return
	 */
	public int getLocalCount() {
		return cache.countUnread();
	}
}
