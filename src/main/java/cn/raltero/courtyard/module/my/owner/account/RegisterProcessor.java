/*
 * Builds the registration requests, keyed by requestType 2002 to 2005, each sent as a GET to its
 * own fixed endpoint. Type 2005 carries the ArticleItem form built by buildQuery in its query
 * string. getBody builds the same form as a request body. getHeaders gives every request a JSON
 * content-type header. processResponse records the code and message, and for tasks with priority
 * 2005 it turns a non-empty data array into AdvertGroup entries.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.base.http.BaseProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.ArticleItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterProcessor extends BaseProcessor {

	private static RegisterProcessor instance;

	private RegisterProcessor(Executor executor) {
		super(executor);
	}

	public static synchronized RegisterProcessor getInstance() {

		if (instance == null) {
			instance = new RegisterProcessor(TaskExecutor.getExecutor());
		}
		return instance;

	}

	@Override
	public final Runnable createTask(Task task) {

		return new RegisterTask(this, task);

	}

	/**
	 * Passes null through. Otherwise it URL-encodes as UTF-8, falling back to the raw value if
	 * that charset is reported missing.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Emits all nine keys in a fixed order, with an empty value where a field is blank; ico and
	 * desc are never filled. Title is sent as tel, cover as password, summary as inviteCode,
	 * description as houseId and link as jobCommunity. The result is used both for the body and
	 * for the 2005 URL.
	 */
	private static String buildQuery(ArticleItem item)
	{
		StringBuilder query = new StringBuilder();
		query.append("nickname=" + encode(item.getAuthor()));
		query.append("&password=" + encode(item.getCover()));
		query.append("&tel=" + encode(item.getTitle()));
		if (!StringUtils.isEmpty(item.getSummary())) {
			query.append("&inviteCode=" + encode(item.getSummary()));
		} else {
			query.append("&inviteCode=");
		}
		if (!StringUtils.isEmpty(item.getDescription())) {
			query.append("&houseId=" + encode(item.getDescription()));
		} else {
			query.append("&houseId=");
		}
		query.append("&ico=");
		query.append("&desc=");
		if (!StringUtils.isEmpty(item.getLink())) {
			query.append("&jobCommunity=" + encode(item.getLink()));
		} else {
			query.append("&jobCommunity=");
		}
		
		return query.toString();
	}

	/** 注册信息请求体 */
	@Override
	public final HttpEntity getBody(int requestType, Object data) {
		StringEntity stringEntity = null;

		try {

			ArticleItem item = (ArticleItem) ((Task) data).getData();
			
			String query2 = buildQuery(item);

			stringEntity = new StringEntity(query2, "UTF-8");

		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("RegisterHttpProcessor",
					"getBody UnsupportedEncodingException", e);
		}

		return stringEntity;
	}

	/** 注册相关请求 的 方法 */
	@Override
	public final String getMethod(int requestType, Object data) {

		String method = null;

		// Request types outside 2002 to 2005 get a null method.
		switch (requestType) {

		case 2002:
		case 2003:
		case 2004:
		case 2005:

			method = "GET";

			break;
		}
		
		return method;
	}

	@Override
	public final String getUrl(int requestType, Object data) {
		String requestUrl = "http://www.service.example/";

		switch (requestType) {

		case 2002:

			// The phone string for 2002 and 2004 is appended unencoded, while the nickname for
			// 2003 goes through encode.
			requestUrl = "http://www.service.example/userInfo/checkTelUser.json?tel="
					+ ((String) ((Task) data).getData());

			break;

		case 2003:

			requestUrl = "http://www.service.example/userInfo/checkUserName.json?nickname="
					+ encode((String) ((Task) data).getData());

			break;

		case 2004:

			requestUrl = "http://www.service.example/userInfo/regeditCode.json?tel="
					+ ((String) ((Task) data).getData());
			break;

		case 2005:
			requestUrl = "http://www.service.example/userInfo/saveUserInfo.json?"
					+ buildQuery((ArticleItem) (((Task) data).getData()));
			break;

		}

		// Unmatched request types return the bare host URL.
		return requestUrl;
	}

	@Override
	public final Header[] getHeaders(int requestType) {

		Header[] headers = { new BasicHeader("Content-Type", "application/json") };

		return headers;

	}

	/** 获取小区信息的 回调 */
	@Override
	protected final void processResponse(Task task,
			String responseString, Response response) {

		try {

			JSONObject json = new JSONObject(responseString);

			int rspCode = json.getInt("code");
			String msg = json.getString("message");

			response.setCode(rspCode);
			response.setMessage(msg);

			// Switches on the task priority, while getMethod and getUrl switch on requestType.
			switch (task.getPriority()) {

			case 2005:

				// The list is built only when the code is non-zero and data is non-empty. Data
				// must then be an array, or the JSON exception path sets code 4003.
				if (json.has("data")
						&& !StringUtils.isEmpty(json.getString("data"))
						&& rspCode != 0) {
					JSONArray newArray = json.getJSONArray("data");

					List newList = new ArrayList();

					for (int i = 0; i < newArray.length(); i++) {

						JSONObject mapInfo = newArray.getJSONObject(i);

						AdvertGroup group = new AdvertGroup();

						group.setHouseId(mapInfo.getInt("houseId"));

						// The name joins four fields with no separators, so "A", "1", "2" and
						// "301" give "A12301". A missing key in any entry aborts the whole list.
						group.setName(mapInfo.getString("communityName")
								+ mapInfo.getString("buildName")
								+ mapInfo.getString("houseUnit")
								+ mapInfo.getString("roomNo"));
						newList.add(group);

					}
					response.setData(newList);

				}

				break;

			}

		} catch (JSONException e) {
			Logger.errorWithException("RegisterHttpProcessor",
					"processRespContent excetion", e);
			response.setCode(4003);
		}

	}
}
