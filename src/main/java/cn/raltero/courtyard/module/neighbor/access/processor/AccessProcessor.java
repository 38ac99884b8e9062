/*
 * Handles the door requests: action 93001 fetches the user's door list from the server, 93003
 * posts an open-door request, and 93002 answers from the local door table without the network.
 * getUrl, getMethod and getBody give the HTTP call for each action and parseResponse reads the
 * reply into the Response. buildTask wraps each Task in a RequestRunnable that picks network or
 * local handling by the task's priority. A successful list reply rewrites the local table through
 * AccessDbAdapter, and later 93002 requests read it back.
 */
package cn.raltero.courtyard.module.neighbor.access.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.core.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.ItemInfo;
import cn.raltero.courtyard.module.neighbor.access.db.AccessDbAdapter;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessProcessor extends BaseProcessor {

	private static AccessProcessor instance;
	Context context;
	AccessDbAdapter dbAdapter = null;

	private AccessProcessor(Executor executor, Context context) {
		super(executor);
		this.context = context;
		dbAdapter = AccessDbAdapter.getInstance(this.context);
	}

	@Override
	public String getUrl(int action, Object data) {
		// Unknown actions get the bare base address.
		String url = "http://www.app-server.example/";
		switch (action) {
		case 93001:
			url += "door/myDoorList.json";
			break;
		case 93003:
			url += "door/openDoor.json";
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public String getMethod(int action, Object data) {
		// Only 93003 is POST; every other action, known or not, is GET.
		String method = "GET";
		switch (action) {
		case 93001:
			method = "GET";
			break;
		case 93003:
			method = "POST";
			break;
		default:
			break;
		}
		return method;
	}

	@Override
	public HttpEntity getBody(int action, Object data) {
		HttpEntity entity = null;
		try {
			// data is the Task itself, whose payload for 93003 is the ItemInfo of the door to
			// open.
			Task request = (Task) data;
			Object param = request.getData();
			StringBuilder builder = null;
			// The body is form-style text with values appended as they are: communityId 12 and
			// remark 7 give communityId=12&doorIdStr=7.
			if (action == 93003) {
				builder = new StringBuilder();
				ItemInfo item = (ItemInfo) param;
				builder.append("communityId=" + item.communityId);
				builder.append("&doorIdStr=" + item.remark);
			}
			Logger.debug("AccessProcessor", "getBody" + builder.toString());
			entity = new StringEntity(builder.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("AccessProcessor",
					"getBody UnsupportedEncodingException", e);
		}
		return entity;
	}

	@Override
	public Runnable buildTask(Task request) {
		return new RequestRunnable(this, request);
	}

	/**
	 * Created on first call with the shared task executor and the application instance as context.
	 */
	public static synchronized AccessProcessor getInstance() {
		if (instance == null) {
			instance = new AccessProcessor(TaskExecutor.getExecutor(),
					UHomeApp.getInstance());
		}
		return instance;
	}

	// Answers the request with the doors stored in the local database
	static void loadLocalAccessList(AccessProcessor processor, Task request) {
		// Always reports code 0 with the app's result message; the data is null when the table is
		// empty, since queryAll returns null then.
		Response response = new Response();
		response.setCode(0);
		response.setMessage(ResultMessages.getResultMessage(processor.context));
		List data = new ArrayList();
		data = processor.dbAdapter.queryAll();
		response.setData(data);
		processor.dispatchResponse(request, response);
	}

	@Override
	protected void parseResponse(Task request, String content,
			Response response) {
		Logger.debug("AccessProcessor", "processRespContent");
		// The action code travels in the task's priority field.
		int action = request.getPriority();
		switch (action) {
		case 93001:
			try {
				JSONObject object = new JSONObject(content);
				int code = object.getInt("code");
				String message = object.getString("message");
				response.setCode(code);
				response.setMessage(message);
				// 数据解析放这里
				List data = new ArrayList();
				if (code == 0 && object.has("data")) {
					JSONArray array = object.getJSONArray("data");
					// Clearing first means the table ends up holding only the doors in this reply.
					dbAdapter.deleteAll();
					for (int i = 0; i < array.length(); i++) {
						// parseAccess also writes each entry to the table as it is read.
						JSONObject json = (JSONObject) array.opt(i);
						ItemInfo accessInfo = parseAccess(json);
						data.add(accessInfo);
					}
				}
				// With no entries the response data stays unset and the table is emptied, so a
				// later 93002 request answers with null data.
				if (data.size() > 0) {
					response.setData(data);
				} else {
					// 删除本地数据
					dbAdapter.deleteAll();
				}

			} catch (JSONException e) {
				Logger.debug("AccessProcessor",
						"parsedListData excetion", e);
				// Unparseable replies are marked with code 4003 in place of the server's code.
				response.setCode(4003);
			}
			break;

		case 93003:
			try {
				// The open-door reply is reduced to its code and message; any other fields are
				// ignored.
				JSONObject object = new JSONObject(content);
				int code = object.getInt("code");
				String message = object.getString("message");
				response.setCode(code);
				response.setMessage(message);
			} catch (JSONException e) {
				Logger.debug("AccessProcessor",
						"parsedOpenData excetion", e);
				response.setCode(4003);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each field is read in its own try so a missing or mistyped one keeps its default while the
	 * rest still parse.
	 */
	private ItemInfo parseAccess(JSONObject object) {
		ItemInfo info = new ItemInfo();
		try {
			long doorid = object.getLong("doorId");
			info.doorId = doorid;
		} catch (JSONException e) {

		}
		try {
			String access_name = object.getString("name");
			info.title = access_name;
		} catch (Exception e) {
		}

		try {
			int access_flag = object.getInt("flag");
			info.status = access_flag;
		} catch (Exception e) {
		}

		try {
			String communityId = object.getString("communityId");
			info.communityId = communityId;
		} catch (Exception e) {
		}
		try {
			String doorIdStr = object.getString("doorIdStr");
			if (!StringUtils.isEmpty(doorIdStr)) {
				// Only the second '#'-separated part is kept: "3#A12" gives "A12".
				if (doorIdStr.contains("#")) {
					String[] str = doorIdStr.split("#");
					info.remark = str[1];
				} else {
					info.remark = doorIdStr;
				}
			}
		} catch (Exception e) {
		}
		try {
			int doorType = object.getInt("doorType");
			info.count = doorType;
		} catch (Exception e) {
		}
		try {
			String description = object.getString("description");
			info.description = description;
		} catch (Exception e) {
		}
		// Writes the entry to the local table, updating the row with the same doorId or inserting
		// a new one.
		if (dbAdapter.isExist(String.valueOf(info.doorId))) {
			dbAdapter.update(info);
		} else {
			dbAdapter.insert(info);
		}

		return info;
	}

}
