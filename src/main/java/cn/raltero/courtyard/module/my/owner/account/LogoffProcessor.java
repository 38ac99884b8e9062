/*
 * Logs the current user off the server and then wipes the local session state. createTask wraps
 * each task in a LogoffTask. The request is a bodiless GET to a fixed URL. processResponse copies
 * the server's code and message into the response. It then clears the saved login data, resets the
 * preference stores and contacts, and notifies the registered NotificationCountListener objects.
 * The listener list is shared by addListener, removeListener and the notification loop.
 * getInstance lazily builds the one instance on the shared task executor, and it is synchronized
 * so concurrent first calls create only one.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.http.BaseProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogoffProcessor extends BaseProcessor {
	private static LogoffProcessor instance;
	/**
	 * Listeners notified after a logoff. It is a raw list, so elements are cast when read.
	 */
	private List listeners;

	private LogoffProcessor(Executor executor) {
		super(executor);
		listeners = null;
		listeners = new ArrayList();
	}

	public static synchronized LogoffProcessor getInstance() {
		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new LogoffProcessor(executor);
		}
		return instance;
	}

	/**
	 * Iterates over a copy of the list so a listener may add or remove itself during its callback.
	 * The for-update clause calls onCountLoaded(99999) on each element right after the body reads
	 * it.
	 */
	private void notifyListeners() {
		if (listeners != null && listeners.size() > 0) {
			NotificationCountListener listener = null;
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext(); listener
					.onCountLoaded(99999)) {
				listener = (NotificationCountListener) iterator.next();
			}

		}
	}

	public final void addListener(NotificationCountListener listener) {
		listeners.add(listener);
	}

	@Override
	public final Runnable createTask(Task task) {
		return new LogoffTask(this, task);
	}

	@Override
	public final HttpEntity getBody(int requestType, Object data) {
		return null;
	}

	@Override
	public final String getMethod(int requestType, Object data) {
		return "GET";
	}

	@Override
	public final String getUrl(int requestType, Object data) {
		return "http://www.service.example/userInfo/logoffUser.json";
	}

	@Override
	protected final void processResponse(Task task,
			String responseString, Response response) {
		try {
			JSONObject json = new JSONObject(responseString);
			int rspCode = json.getInt("code");
			String msg = json.getString("message");
			response.setCode(rspCode);
			response.setMessage(msg);

			// Runs once the JSON parses, whatever code the server sent. A missing "code" or
			// "message" key throws before this point and skips all the cleanup below.
			ArticleItem loginInfo = CommonPrefs.getInstance().getLoginInfo();
			loginInfo.setAuthor(null);
			loginInfo.setPublishDate(null);
			loginInfo.setSource(null);
			loginInfo.setImage(null);
			loginInfo.setChecked(false);

			// The blanked item is written to both the common and the user preference stores before
			// the in-memory user is cleared.
			CommonPrefs.getInstance().saveLoginInfo(loginInfo);
			UserPrefs.getInstance().saveUser(loginInfo);
			
			LoginProcessor.getInstance().clearUser();
			CommonPrefs.getInstance().setUserType(-1);

			// Listeners hear of the logoff before the statistics, preferences and contacts are
			// reset.
			notifyListeners();
			
			StatisticsPrefs.getInstance(UHomeApp.getInstance()).reset();
			UHomePrefs.getInstance(UHomeApp.getInstance()).reset();
			
			ContactManager.getInstance(UHomeApp.getInstance()).clearContacts();
			
			// Read after clearUser, so this is whatever getUser returns once cleared. The branch
			// only logs.
			int userType = LoginProcessor.getInstance().getUser().getCount();
			if( userType == 2 || userType == 3 || userType == 5 ){
				Logger.debug("LogoffProcessor", "clean ----");
			}
		} catch (JSONException e) {
			Logger.errorWithException("LogoffProcessor",
					"processRespContent excetion", e);
			// 4003 marks an unparseable reply; the message is left unset.
			response.setCode(4003);
		}
	}

	public final void removeListener(NotificationCountListener listener) {
		listeners.remove(listener);
	}

}
