/*
 * Runs news tasks on the shared executor, each through its own anonymous Runnable. Network tasks
 * 3001 and 3002 are handed to execute, and parseResponse reads their replies: 3002 compares server
 * ids and versions with NewsDbAdapter, and 3001 stores the fetched items and alerts listeners.
 * 3003 answers from the local store at once, and 3004 only marks an item read.
 */
package cn.raltero.courtyard.module.home.news.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.home.news.db.NewsDbAdapter;
import cn.raltero.courtyard.module.model.AdvertBanner;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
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
 * 社区资讯。任务号：3002 对比服务器的id及版本，3001 按id取资讯存入本地(数据为存入条数)，3003 本地第n页(每页15条)以内的资讯，
 * 3004 标记已读(不回调)。
 */
public final class NewsProcessor extends BaseProcessor {
	private static NewsProcessor instance;

	Context context;

	NewsDbAdapter dbAdapter;

	/**
	 * notifyNewsLoaded calls a copy of this synchronized list, so listeners may unregister during
	 * the callback.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList());

	private NewsProcessor(Executor executor, Context context) {
		super(executor);
		this.context = context;
		this.dbAdapter = NewsDbAdapter.getInstance(context);
	}

	public static synchronized NewsProcessor getInstance(Context context) {
		if (instance == null) {
			// The first context wins, and only its application context is kept.
			instance = new NewsProcessor(TaskExecutor.getExecutor(), context.getApplicationContext());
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
	public final Runnable createRunnable(final Task task) {
		return new Runnable() {
			@Override
			public void run() {
				// Numbers outside 3001 to 3004 do nothing and deliver no response.
				switch (task.getPriority()) {
				case 3001:
				case 3002:
					execute(task);
					break;
				case 3003: {
					// page * 15 is passed to the query; for example, page 2 passes 30. The finally
					// block still delivers the response if the cast or query throws, with data
					// then unset.
					Response response = new Response();
					response.setCode(0);
					response.setMessage(ResultMessages.getResultMessage(context));
					try {
						int page = ((Integer) task.getData()).intValue();
						response.setData(dbAdapter.queryNewList(page * 15));
					} finally {
						deliverResponse(task, response);
					}
					break;
				}
				case 3004:
					// Task data must be the news id string; no response follows.
					dbAdapter.markAsRead((String) task.getData());
					break;
				}
			}
		};
	}

	@Override
	public final String getMethod(int type, Object data) {
		// Both network tasks use POST.
		return "POST";
	}

	@Override
	public final String getUrl(int type, Object data) {
		// Other numbers get the bare base URL.
		String url = "http://www.service.example/";
		switch (type) {
		case 3001:
			url += "news/new-list.json";
			break;
		case 3002:
			url += "news/refresh-ids.json";
			break;
		}
		return url;
	}

	@Override
	public final HttpEntity getBody(int type, Object data) {
		StringBuilder builder = new StringBuilder();
		// Only 3001 has a body, ids= followed by the task data; 3002 sends an empty entity.
		if (type == 3001) {
			builder.append("ids=").append(((Task) data).getData());
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(builder.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("NewsProcessor", "getBody UnsupportedEncodingException", e);
		}
		return entity;
	}

	@Override
	protected final void parseResponse(Task task, String result, Response response) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			response.setCode(jsonObj.getInt("code"));
			response.setMessage(jsonObj.getString("message"));
			// A non-zero code or absent data leaves data unset; a data value that is not an array
			// throws and sets 4003.
			if (response.getCode() != 0 || !jsonObj.has("data")) {
				return;
			}
			JSONArray array = jsonObj.getJSONArray("data");
			if (task.getPriority() == 3002) {
				// 服务器已没有资讯时清空本地，数据为null
				if (array.length() > 0) {
					// compareIds runs only for a non-empty list, so it never sees an empty server
					// reply.
					response.setData(compareIds(array, dbAdapter.queryNewIds()));
				} else {
					dbAdapter.deleteAll();
				}
			} else if (task.getPriority() == 3001) {
				// count includes both updated and newly inserted items. For example, 5 items of
				// which 2 exist give 2 updates, one batch insert of 3, and data 5.
				int count = 0;
				List news = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					AdvertBanner item = parseNews(array.getJSONObject(i));
					if (dbAdapter.isExistNew(item.getInfoId())) {
						dbAdapter.updateNew(item);
					} else {
						news.add(item);
					}
					count++;
				}
				if (news.size() > 0) {
					// New items are inserted in one batch after the loop, not one at a time.
					dbAdapter.batchInsertNew(news);
				}
				// Listeners are alerted whenever any item arrived, even if all were updates.
				if (count > 0) {
					notifyNewsLoaded();
				}
				response.setData(Integer.valueOf(count));
			}
		} catch (JSONException e) {
			Logger.errorWithException("NewsProcessor", "parseResponse excetion", e);
			// Any JSON error, including a missing infoId, sets code 4003; updates done before it
			// stay in the store.
			response.setCode(4003);
		}
	}

	/**
	 * 新取到的资讯均为未读
	 */
	private static AdvertBanner parseNews(JSONObject json) throws JSONException {
		// infoId is required; every other field falls back to empty or 0. The same unread object
		// also goes to updateNew for items already stored.
		AdvertBanner item = new AdvertBanner();
		item.setInfoId(json.getString("infoId"));
		item.setTitle(json.optString("title"));
		item.setType(json.optString("type"));
		item.setExp(json.optString("exp"));
		item.setIssuePerson(json.optString("issuePerson"));
		item.setTopFlag(json.optInt("topFlag"));
		item.setCreateTime(json.optString("createTime"));
		item.setUpdateTime(json.optString("updateTime"));
		item.setVersion(json.optInt("version"));
		item.setReadStatus(0);
		return item;
	}

	/**
	 * 返回服务器上新增或版本更高的id，删除服务器已没有的本地资讯
	 */
	private IdSyncResult compareIds(JSONArray serverArray, ArrayList localList) throws JSONException {
		// Example: server [{id 1, v3}, {id 4, v1}], local [(1,v2), (2,v1)]. Id 1 is newer, so s is
		// "1," and its entry is removed; id 4 is absent, so s becomes "1,4,". (2,v1) is left and
		// deleted, with hasDeleted true, and ids ends as "1,4".
		StringBuilder s = new StringBuilder();
		IdSyncResult result = new IdSyncResult();
		for (int i = 0; i < serverArray.length(); i++) {
			JSONObject obj = serverArray.getJSONObject(i);
			int id = obj.getInt("id");
			int version = obj.getInt("version");
			boolean found = false;
			// A null local list makes every server id new and deletes nothing.
			if (localList != null) {
				for (Iterator iterator = localList.iterator(); iterator.hasNext();) {
					IdVersion local = (IdVersion) iterator.next();
					if (local.id == id) {
						found = true;
						if (version > local.version) {
							s.append(id).append(",");
						}
						// Removing through the iterator avoids ConcurrentModificationException and
						// leaves only ids the server dropped.
						iterator.remove();
						break;
					}
				}
			}
			if (!found) {
				s.append(id).append(",");
			}
		}
		if (localList != null && localList.size() > 0) {
			for (Iterator iterator = localList.iterator(); iterator.hasNext();) {
				dbAdapter.deleteById(String.valueOf(((IdVersion) iterator.next()).id));
			}
			result.hasDeleted = true;
		}
		// Trims the trailing comma; with no ids, result.ids keeps its default.
		if (s.length() > 0) {
			s.setLength(s.length() - 1);
			result.ids = s.toString();
		}
		return result;
	}

	/**
	 * 不在资讯列表页时记下首页角标并通知监听器
	 */
	private void notifyNewsLoaded() {
		// Sets the badge count to 1 rather than adding to it, then calls each listener with the
		// same page number tested here.
		if (UHomeApp.currentPage != 100100) {
			StatisticsPrefs.getInstance(context).setNewStatisticsCount(1);
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
				((NotificationCountListener) iterator.next()).onCountLoaded(100100);
			}
		}
	}
}
