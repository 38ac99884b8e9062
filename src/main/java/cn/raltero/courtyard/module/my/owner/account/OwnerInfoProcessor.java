/*
 * Fetches or updates the owner's profile on the server, choosing the operation from the task
 * priority. Priority 5001 is a GET lookup by phone, and 5002 is a POST update whose form body
 * getBody builds from the task's UserProfile. getMethod, getUrl and processResponse all switch on
 * that same priority. A task with any other priority therefore gets POST, an empty URL, and only
 * its code and message set. On a lookup the reply is mapped into a new UserProfile. On an update
 * the submitted community is compared with the logged-in user's, and then either local data is
 * wiped or the new values are saved into preferences and the in-memory user.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.http.BaseProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.UHomeDBHelper;
import cn.raltero.courtyard.module.model.UserProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class OwnerInfoProcessor extends BaseProcessor {

	private static OwnerInfoProcessor instance;

	private OwnerInfoProcessor(Executor executor) {
		super(executor);
	}

	public static synchronized OwnerInfoProcessor getInstance() {

		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new OwnerInfoProcessor(executor);
		}
		return instance;

	}

	@Override
	public final Runnable createTask(Task task) {

		return new OwnerInfoTask(this, task);

	}

	/**
	 * Returns the input unchanged if UTF-8 is reported unsupported. Callers only pass strings that
	 * have passed an isEmpty check.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public final HttpEntity getBody(int requestType, Object data) {

		StringEntity stringEntity = null;

		try {

			// 业主用户更新
			UserProfile userProfile = (UserProfile) ((Task) data).getData();

			// Form keys differ from the getter names: address is sent as nickname, name as tel,
			// phone as ico, avatar as name, email as desc and remark as identity. For example,
			// address "a b" and name "138" give "nickname=a+b&tel=138...". A blank string is left
			// out entirely.
			StringBuilder query = new StringBuilder();
			if (!StringUtils.isEmpty(userProfile.getAddress())) {
				query.append("nickname=" + encode(userProfile.getAddress()));
			}
			if (!StringUtils.isEmpty(userProfile.getName())) {
				query.append("&tel=" + encode(userProfile.getName()));
			}
			if (!StringUtils.isEmpty(userProfile.getPhone())) {
				query.append("&ico=" + encode(userProfile.getPhone()));
			}
			if (!StringUtils.isEmpty(userProfile.getAvatar())) {
				query.append("&name=" + encode(userProfile.getAvatar()));
			}
			// Level is sent as age only when it is positive. Sex (taken from score) and
			// jobCommunity (taken from age) are always appended as plain integers.
			if (userProfile.getLevel() > 0) {
				query.append("&age=" + userProfile.getLevel());
			}
			query.append("&sex=" + userProfile.getScore());
			if (!StringUtils.isEmpty(userProfile.getEmail())) {
				query.append("&desc=" + encode(userProfile.getEmail()));
			}
			if (!StringUtils.isEmpty(userProfile.getRemark())) {
				query.append("&identity=" + encode(userProfile.getRemark()));
			}

			query.append("&jobCommunity=" + userProfile.getAge());

			Logger.debug("OwnerInfoProcessor", query.toString());

			String query2 = query.toString();
			
			stringEntity = new StringEntity(query2, "UTF-8");

		} catch (UnsupportedCharsetException e) {

			Logger.debugWithException("OwnerInfoProcessor",
					"getBody UnsupportedEncodingException", e);

		}

		// Null when the entity cannot be built with UTF-8.
		return stringEntity;
	}

	@Override
	public final String getMethod(int requestType, Object data) {

		String method = "POST";

		Task task = (Task) data;

		// Switches on the task priority, not on requestType. Unknown priorities keep the POST
		// default.
		switch (task.getPriority()) {
		case 5001:
			method = "GET";
			break;
		case 5002:
			method = "POST";

			break;
		}
		return method;
	}

	@Override
	public final String getUrl(int requestType, Object data) {

		String requestUrl = "";
		Task task = (Task) data;

		switch (task.getPriority()) {
		case 5001:
			// The name value is appended as the tel parameter as is, without URL encoding.
			requestUrl = "http://www.service.example/userInfo/findUserInfo.json"
					+ "?tel="
					+ ((UserProfile) task.getData()).getName();
			break;
		case 5002:
			requestUrl = "http://www.service.example/userInfo/updateUserInfo.json";

			break;
		}

		return requestUrl;
	}

	/** 业主信息查询与更新的响应 */
	@Override
	protected final void processResponse(Task task,
			String responseString, Response response) {

		try {
			JSONObject json = new JSONObject(responseString);

			int rspCode = json.getInt("code");
			String msg = json.getString("message");

			response.setCode(rspCode);
			response.setMessage(msg);

			switch (task.getPriority()) {
			case 5001:
				// Profile data is read only when the code is zero and a data key exists. The value
				// is taken as a string and parsed again into its own object.
				if (rspCode == 0 && json.has("data")) {

					JSONObject mapInfo = new JSONObject(json.getString("data"));

					UserProfile userProifle = new UserProfile();

					// Each key is read in its own try block, so a missing or mistyped field leaves
					// only that property unset. The reply's keys map back onto the same properties
					// that getBody sends them from, plus userId, type and communityName.
					try {
						userProifle.setName(mapInfo.getString("tel"));
					} catch (Exception e) {
					}
					try {
						userProifle.setCreatedAt(mapInfo.getLong("userId"));
					} catch (Exception e) {
					}
					try {
						userProifle.setEmail(mapInfo.getString("desc"));
					} catch (Exception e) {
					}
					try {
						userProifle.setAddress(mapInfo.getString("nickname"));
					} catch (Exception e) {
					}
					try {
						userProifle.setSex(mapInfo.getInt("type"));
					} catch (Exception e) {
					}
					try {
						userProifle.setPhone(mapInfo.getString("ico"));
					} catch (Exception e) {
					}
					try {
						userProifle.setAvatar(mapInfo.getString("name"));
					} catch (Exception e) {
					}
					try {
						userProifle.setLevel(mapInfo.getInt("age"));
					} catch (Exception e) {
					}
					try {
						userProifle.setScore(mapInfo.getInt("sex"));
					} catch (Exception e) {
					}
					try {
						userProifle.setRemark(mapInfo.getString("identity"));
					} catch (Exception e) {
					}

					try {
						userProifle.setAge(mapInfo.getInt("jobCommunity"));
					} catch (Exception e) {
					}

					try {
						userProifle.setNation(mapInfo.getString("communityName"));
					} catch (Exception e) {
					}

					response.setData(userProifle);

				}
				break;
			case 5002:
				
				// 对比社区，一致时存入SP
				UserProfile userProfile = (UserProfile) task.getData();

				// The submitted age holds the community id, and the current user's link holds it
				// as a decimal string. For example, age 12 against link "12" takes the save branch
				// and answers false. Against "7" it clears the database tables, preferences and
				// statistics and answers true. This comparison runs whatever code the server
				// returned.
				if (userProfile.getAge() != Integer.valueOf(LoginProcessor.getInstance().getUser().getLink()).intValue()){
					/** 清空信息 */
					UHomeDBHelper.getInstance(UHomeApp.getInstance()).clearTables();
					UHomePrefs.getInstance(UHomeApp.getInstance()).clearPrefs();
					StatisticsPrefs.getInstance(UHomeApp.getInstance()).clearStatistics();
					
					response.setData(true);
					
				}else{

					// The stored avatar URL is the fixed picture host joined directly to the phone
					// value, both in preferences and on the user object.
					CommonPrefs.getInstance().setLastAvatarUrl("http://pic.service.example" + userProfile.getPhone());
					CommonPrefs.getInstance().setCommunityId(userProfile.getAge());
					CommonPrefs.getInstance().setCommunityName(userProfile.getNation());
		
					LoginProcessor.getInstance().getUser().setAuthor(userProfile.getAddress());
					LoginProcessor.getInstance().getUser().setCategory("http://pic.service.example" + userProfile.getPhone());
					LoginProcessor.getInstance().getUser().setLink(Integer.toString(userProfile.getAge()));
					LoginProcessor.getInstance().getUser().setImage(userProfile.getNation());
					
					UserPrefs.getInstance().setUserDesc(userProfile.getEmail());
					UserPrefs.getInstance().setNickname(userProfile.getAddress());
					UserPrefs.getInstance().setKeyCommunityId(Integer.toString(userProfile.getAge()));
					UserPrefs.getInstance().setKeyCommunityName(userProfile.getNation());
					
					response.setData(false);
					
				}

				break;
			}

		} catch (JSONException e) {

			Logger.errorWithException("OwnerInfoProcessor",
					"processRespContent excetion", e);
			response.setCode(4003);
		}

	}
}
