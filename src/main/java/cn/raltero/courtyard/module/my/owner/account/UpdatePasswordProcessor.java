/*
 * Changes the logged-in user's password by POSTing a form with the phone, the new password and the
 * old password to a fixed endpoint. It reports the server's code and message back. The old
 * password is read from LoginProcessor's current user when the body is built, so that user must be
 * set before the request runs. createTask wraps each task in an UpdatePasswordTask.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.http.BaseProcessor;
import cn.raltero.courtyard.module.model.ArticleItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatePasswordProcessor extends BaseProcessor {
	private static UpdatePasswordProcessor instance;

	private UpdatePasswordProcessor(Executor executor) {
		super(executor);
	}

	public static synchronized UpdatePasswordProcessor getInstance() {
		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new UpdatePasswordProcessor(executor);
		}
		return instance;
	}

	@Override
	public final Runnable createTask(Task task) {
		return new UpdatePasswordTask(this, task);
	}

	@Override
	public final HttpEntity getBody(int requestType, Object data) {
		StringEntity stringEntity = null;

		try {
			// Title is sent as tel and the item's cover as newPwd. oldPwd comes from the current
			// user's cover, not from the item.
			ArticleItem articleItem = ((ArticleItem) ((Task) data).getData());
			StringBuilder query = new StringBuilder();
			query.append("tel=" + URLEncoder.encode(articleItem.getTitle(), "UTF-8"));
			query.append("&newPwd=" + URLEncoder.encode(articleItem.getCover(), "UTF-8"));
			query.append("&oldPwd=" + URLEncoder.encode(LoginProcessor.getInstance().getUser().getCover(), "UTF-8"));
			
			String query2 = query.toString();
			
			stringEntity = new StringEntity(query2, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("ResetPasswordProcessor",
					"getBody UnsupportedEncodingException", e);
		} catch (UnsupportedEncodingException e) {
			Logger.debugWithException("ResetPasswordProcessor",
					"getBody UnsupportedEncodingException", e);
		}
		// Null if UTF-8 encoding is reported unsupported.
		return stringEntity;
	}

	@Override
	public final String getMethod(int requestType, Object data) {
		return "POST";
	}

	@Override
	public final String getUrl(int requestType, Object data) {
		return "http://www.service.example/userInfo/updatePwd.json";
	}
	
	/** 修改密码 的 回调 */
	@Override
	protected final void processResponse(Task task,
			String responseString, Response response) {

		try {
			JSONObject json = new JSONObject(responseString);

			int rspCode = json.getInt("code");
			String msg = json.getString("message");

			// Only the code and message are stored. A reply that fails to parse or lacks either
			// key sets code 4003.
			response.setCode(rspCode);
			response.setMessage(msg);

		} catch (JSONException e) {
			Logger.errorWithException("ResetPasswordProcessor",
					"processRespContent excetion", e);
			response.setCode(4003);
		}

	}

}
