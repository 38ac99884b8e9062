/*
 * Builds GET request URLs for the suggestion feature and parses their JSON replies into a
 * Response. The action code picks the URL in getUrl and the parser in processResponse: 98001 saves
 * a suggestion, 98002 lists suggestions, 98003 fetches one suggestion with its replies, and 98004
 * posts a reply. processResponse reads the action from request.getPriority(), not from an
 * argument. createTask wraps each request in a SuggestTask, whose run calls back into process on
 * this same singleton.
 */
package cn.raltero.courtyard.module.my.suggest;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.EntryPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that can only be built through getInstance, using the executor from
 * TaskExecutor.
 */
public final class CousterSuggestProcessor extends BaseProcessor {

	// 单例
	private static CousterSuggestProcessor instance;

	// 把构造方法定义为私有的，主要防止外部通过new关键字主动创建对象
	private CousterSuggestProcessor(Executor executor) {
		super(executor);
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized CousterSuggestProcessor getInstance() {
		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new CousterSuggestProcessor(executor);
		}
		return instance;
	}

	@Override
	public String getUrl(int action, Object param) {
		// param is cast to Task for every action, so passing any other type throws
		// ClassCastException before the switch.
		Task req = (Task) param;
		switch (action) {
		case 98001:
			// For a save, name carries the suggestion text, URL-encoded as UTF-8, and icon is
			// appended to the query unencoded.
			EntryPage suggest = (EntryPage) req.getData();
			String url = null;
			try {
				url = "http://www.service.example/rest-api/v1/couster-suggest/save.json?" + 
						"context="+ URLEncoder.encode(suggest.name, "utf-8")+
						"&sugType="+suggest.icon;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If UTF-8 encoding fails, the save request falls back to the list URL.
				url = "http://www.service.example/rest-api/v1/couster-suggest/list.json";
			}
			return url;
		case 98002:
			return "http://www.service.example/rest-api/v1/couster-suggest/list.json";
		case 98003:
			// The suggestion id is concatenated straight from the task data without encoding.
			return "http://www.service.example/rest-api/v1/couster-suggest/detail.json?sugId="+req.getData();
		case 98004:
			// For a reply, page holds the suggestion id and name holds the reply text.
			EntryPage reply = (EntryPage) req.getData();
			try {
				url = "http://www.service.example/rest-api/v1/couster-suggest/replay.json?" +
						"sugId="+ reply.page+
						"&context="+URLEncoder.encode(reply.name, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// The break leaves the switch, so an encoding failure on a reply returns the empty
				// URL below.
				break;
			}
			return url;
		}
		// Any unknown action, and a failed reply encoding, yield an empty string.
		return "";
	}

	@Override
	public String getMethod(int action, Object param) {
		// Every action uses GET, with its parameters already in the query string.
		return "GET";
	}

	@Override
	public HttpEntity getEntity(int action, Object param) {
		// No action sends a request body.
		return null;
	}

	@Override
	protected void processResponse(Task request, String respData,
			Response response) {
		int action = request.getPriority();
		switch (action) {
		// Save and reply responses carry only a code and a message, with no data to parse.
		case 98001:
		case 98004:
			try {
				JSONObject json = new JSONObject(respData);
				int code = json.getInt("code");
				String msg = json.getString("message");

				response.setCode(code);
				response.setMessage(msg);
			} catch (JSONException e) {
				Logger.errorWithException("CousterSuggestProcessor",
						"processRespContent excetion", e);
				// 4003 marks a body that is not JSON or that lacks code or message; the message is
				// left unchanged.
				response.setCode(4003);
				return;
			}
			break;
		case 98002:
			parseSuggestList(respData, response);
			break;
		case 98003:
			parseSuggestDetail(respData, response);
			break;
		}
	}

	/**
	 * Sets code and message first, so they survive even when data is absent. Response data is set
	 * only when data.result is a non-empty array; otherwise it is left untouched.
	 */
	private static void parseSuggestList(String respData, Response response) {
		try {
			JSONObject json = new JSONObject(respData);
			int code = json.getInt("code");
			String msg = json.getString("message");

			response.setCode(code);
			response.setMessage(msg);
			if (!json.has("data") || json.isNull("data")) {
				return;
			}

			JSONObject jsonData = json.getJSONObject("data");
			if (jsonData.has("result") && !jsonData.isNull("result")) {
				JSONArray jsonArray = jsonData.getJSONArray("result");
				if (jsonArray == null || jsonArray.length() <= 0) {
					return;
				}

				List data = new ArrayList();
				JSONObject jsonItem = null;
				EntryPage item = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonItem = jsonArray.optJSONObject(i);
					// Each array element becomes one EntryPage, and the list keeps the server's
					// order.
					item = parseSuggestItem(jsonItem);
					data.add(item);
				}
				response.setData(data);
			}

		} catch (JSONException e) {
			Logger.errorWithException("CousterSuggestProcessor",
					"parseSuggestListContent excetion", e);
			response.setCode(4003);
			return;
		}
	}

	/**
	 * Maps sugId to page, context to name and createDate to url, using 0 or "" for any missing
	 * key. If a value has the wrong type, the exception is logged and the item is returned with
	 * the later fields left at EntryPage's defaults.
	 */
	private static EntryPage parseSuggestItem(JSONObject jsonItem) {
		EntryPage item = new EntryPage();
		try {
			item.page = jsonItem.has("sugId") ? jsonItem.getInt("sugId") : 0;
			item.name = jsonItem.has("context") ? jsonItem.getString("context") : "";
			item.url = jsonItem.has("createDate") ? jsonItem.getString("createDate") : "";
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("CousterSuggestProcessor",
					"parseSuggestHistoryItem:" + e.getMessage());
		}
		return item;
	}

	/**
	 * The data object is itself parsed as the suggestion item. Its replies are then turned into
	 * display strings and stored in item.entries. Data is set only when a data object exists.
	 */
	private static void parseSuggestDetail(String respData, Response response) {
		try {
			JSONObject json = new JSONObject(respData);
			int code = json.getInt("code");
			String msg = json.getString("message");

			response.setCode(code);
			response.setMessage(msg);
			if (!json.has("data") || json.isNull("data")) {
				return;
			}

			JSONObject jsonData = json.getJSONObject("data");
			EntryPage item = parseSuggestItem(jsonData);
			
			if (jsonData.has("cousterSuggestReplys") && !jsonData.isNull("cousterSuggestReplys")) {
				JSONArray jsonArray = jsonData.getJSONArray("cousterSuggestReplys");
				if (jsonArray != null && jsonArray.length() > 0) {
					List data = new ArrayList();
					JSONObject jsonItem = null;
					String rep = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonItem = jsonArray.optJSONObject(i);
						rep = formatReplyText(jsonItem);
						data.add(rep);
					}
					item.entries = data;
				}
			}
			response.setData(item);
		} catch (JSONException e) {
			Logger.errorWithException("CousterSuggestProcessor",
					"parseSuggestListContent excetion", e);
			response.setCode(4003);
			return;
		}
	}
	
	/**
	 * Prefixes the reply text with the user name in a coloured font tag. userType 1 is grey, 2 is
	 * green, and any other value leaves the text plain. For example, userType 2, userName A and
	 * context ok give <font color="#2ECC71">A</font>:  ok. If userName is missing for type 1 or 2,
	 * only the plain context is returned.
	 */
	private static String formatReplyText(JSONObject jsonItem) {
		String reply = "";
		try {
			reply = jsonItem.has("context") ? jsonItem.getString("context") : "";
			int type = jsonItem.has("userType") ? jsonItem.getInt("userType") : 0;
			if (type == 1) {
				reply = "<font color=\"#999999\">"+jsonItem.getString("userName")+"</font>:  "+reply;
			} else if (type == 2) {
				reply = "<font color=\"#2ECC71\">"+jsonItem.getString("userName")+"</font>:  "+reply;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("CousterSuggestProcessor",
					"parseSuggestHistoryItem:" + e.getMessage());
		}
		return reply;
	}

	@Override
	public Runnable createTask(Task request) {
		return new SuggestTask(this, request);
	}

}
