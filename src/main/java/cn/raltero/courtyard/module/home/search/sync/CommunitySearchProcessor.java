/*
 * Runs the community search request. A lazily created singleton gives BaseProcessor the HTTP
 * method, URL and body for a Task whose data is the search text, then turns the JSON reply into a
 * list of NamedType. createRunnable wraps each Task in a CommunitySearchTask, which hands it back
 * to doRequest when the executor runs it.
 */
package cn.raltero.courtyard.module.home.search.sync;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.core.net.BaseProcessor;
import cn.raltero.courtyard.module.model.NamedType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommunitySearchProcessor extends BaseProcessor {
	private static CommunitySearchProcessor instance;

	private CommunitySearchProcessor(Executor executor) {
		super(executor);
	}

	/**
	 * The name is URL-encoded as UTF-8 and the coordinates are always empty. For example, "abc" gives
	 * "name=abc&longitude=&latitude=".
	 */
	private static String buildQuery(String name) {
		// String.valueOf turns a null name into the text "null" before it is encoded.
		StringBuilder sb = new StringBuilder();

		try {
			sb.append("name").append("=").append(URLEncoder.encode(String.valueOf(name), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		sb.append("&longitude=&latitude=");

		String query = sb.toString();

		return query;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance, bound to the shared
	 * TaskExecutor executor.
	 */
	public static synchronized CommunitySearchProcessor getInstance() {
		if (instance == null) {
			instance = new CommunitySearchProcessor(TaskExecutor.getExecutor());
		}

		return instance;
	}

	@Override
	public final Runnable createRunnable(Task request) {
		return new CommunitySearchTask(this, request);
	}

	@Override
	public final String getMethod(int priority, Object data) {
		return HttpGet.METHOD_NAME;
	}

	@Override
	protected final void handleResponse(Task request, String content, Response response) {
		try {
			JSONObject o = new JSONObject(content);
			// If code or message is missing, a JSONException is thrown, so the reply is marked
			// 4003 and no data is set.
			int code = o.getInt("code");
			String message = o.getString("message");
			response.setCode(code);
			response.setMessage(message);

			List<NamedType> dataList = new ArrayList<NamedType>();
			// A non-zero code or a missing data array still gives an empty list as the data.
			if (code == 0 && o.has("data")) {

				JSONArray array = o.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					NamedType item = new NamedType();
					// An element that is not an object throws JSONException out of the loop, so
					// the whole reply becomes 4003 with no data.
					JSONObject jObj = array.getJSONObject(i);
					// Each field is read on its own, so a missing field keeps the NamedType
					// default and the item is still added; communityId goes to type, name to
					// remark and organName to name.
					try {
						item.setType(jObj.getInt("communityId"));
					} catch (Exception e) {
					}

					try {
						item.setRemark(jObj.getString("name"));
					} catch (Exception e) {
					}

					try {
						item.setName(jObj.getString("organName"));
					} catch (Exception e) {
					}

					dataList.add(item);
				}
			}
			response.setData(dataList);
		} catch (JSONException e) {
			Logger.errorWithException("SearchCommunityProcessor", "processRespContent excetion", e);
			response.setCode(4003);
		}
	}

	@Override
	public final String getUrl(int priority, Object data) {
		// The data argument is the Task itself, and the Task's own data is the search text.
		Task request = (Task) data;
		String url = "http://www.community-search.example/userInfo/findCommunity.json?" + buildQuery((String) request.getData());

		return url;
	}

	@Override
	public final HttpEntity getBody(int priority, Object data) {
		// Carries the same query string as the URL; on UnsupportedCharsetException it logs the
		// error and returns null.
		StringEntity entity = null;
		try {
			String name = (String) ((Task) data).getData();
			entity = new StringEntity(buildQuery(name), HTTP.UTF_8);
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("SearchCommunityProcessor", "getBody UnsupportedEncodingException", e);
		}

		return entity;
	}
}
