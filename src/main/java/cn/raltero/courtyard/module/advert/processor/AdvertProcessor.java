/*
 * Keeps the local advert database in step with a remote advert service. AdvertRunnable dispatches
 * each task by priority and either answers from the database or passes the task back to this
 * class's execute. getMethod, getUrl and getBody describe each network request by task type, and
 * parseResponse handles the reply text. The id-list tasks (1001, 1004) compare server id/version
 * pairs with local ones in compareIds: they delete local adverts the server no longer lists and
 * return the ids that are new or have a newer version. The content tasks (1002, 1005) parse full
 * advert objects and insert or update them.
 */
package cn.raltero.courtyard.module.advert.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.advert.db.AdvertDbAdapter;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.MemberInfo;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class AdvertProcessor extends BaseProcessor {
	/**
	 * Set once by getInstance and never cleared here, so it keeps the Context passed on the first
	 * call.
	 */
	private static AdvertProcessor instance;

	Context context;

	/**
	 * Not final, so reassigning positions would leave the four aliases below on the old array.
	 * Writing an element, e.g. positions[0] = 9, shows through all five names because they share
	 * one array object.
	 */
	public static int[] positions = new int[]{1, 2, 3, 4, 5};
	// 各页面对广告位置数组的称呼
	public static final int[] ADVERT_CODES = positions, advertTypes = positions, codes = positions, typeIds = positions;

	/**
	 * Obtained from the same Context in the constructor; the parse methods here and the
	 * local-query cases in AdvertRunnable all read and write adverts through it.
	 */
	AdvertDbAdapter dbAdapter;

	private AdvertProcessor(Executor executor, Context context) {
		super(executor);
		this.context = context;
		this.dbAdapter = AdvertDbAdapter.getInstance(context);
	}


	/**
	 * Synchronized, so two threads calling at once still build only one instance; the context
	 * argument is ignored after the first call.
	 */
	public static synchronized AdvertProcessor getInstance(Context context) {
		if (instance == null) {
			instance = new AdvertProcessor(TaskExecutor.getExecutor(), context);
		}
		return instance;
	}

	/**
	 * Each key is read in its own try block, so a missing or wrongly typed key leaves only that
	 * member unset and parsing goes on. Several keys land in members with other names: typeId into
	 * summary, orderNo into level, position into score, version into age, updateTime into phone,
	 * runingSecond into count.
	 */
	private static MemberInfo parseAdvert(int task, JSONObject jsonobj) {
		MemberInfo mi = new MemberInfo();
		try {
			mi.setCode(jsonobj.getInt("advertisingId"));
		} catch (Exception e) {
		}

		try {
			mi.setName(jsonobj.getString("title"));
		} catch (Exception e) {
		}

		try {
			// Task 1005 prepends the small-picture base to pic; every other task uses the plain
			// picture base.
			if (task == 1005) {
				mi.setAvatar("http://pic.service.example/small" + jsonobj.getString("pic"));
			} else {
				mi.setAvatar("http://pic.service.example" + jsonobj.getString("pic"));
			}
		} catch (Exception e) {
		}
		try {
			mi.setUrl(jsonobj.getString("href"));
		} catch (Exception e) {
		}
		try {
			mi.setSummary(jsonobj.getString("typeId"));
		} catch (Exception e) {
		}
		try {
			mi.setLevel(jsonobj.getInt("orderNo"));
		} catch (Exception e) {
		}

		try {
			mi.setScore(jsonobj.getInt("position"));
		} catch (Exception e) {
		}
		try {
			mi.setAge(jsonobj.getInt("version"));
		} catch (Exception e) {
		}

		try {
			mi.setPhone(jsonobj.getString("updateTime"));
		} catch (Exception e) {
		}
		try {
			mi.setCount(jsonobj.getInt("runingSecond"));
		} catch (Exception e) {
		}
		return mi;
	}


	@Override
	public final Runnable createRunnable(Task task) {
		return new AdvertRunnable(this, task);
	}

	/**
	 * Only 1007 is sent as POST; the listed GET cases and any unknown type all fall to GET.
	 */
	@Override
	public final String getMethod(int type, Object data) {
		String msg;
		switch (type) {
			case 1001:
			case 1002:
			case 1004:
			case 1005:
				msg = "GET";
				break;
			case 1007:
				msg = "POST";
				break;
			default:
				msg = "GET";
				break;
		}
		return msg;
	}

	/**
	 * Dispatches on the task priority, and any type outside 1001, 1002, 1004 and 1005 leaves the
	 * response untouched. A JSONException from malformed text or a missing code or message key
	 * sets code 4003; a message read before the failure stays on the response.
	 */
	@Override
	protected final void parseResponse(Task task, String result, Response response) {
		try {
			switch (task.getPriority()) {
				case 1001:
				case 1004: {
					JSONObject jsonObj = new JSONObject(result);
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");

					response.setCode(code);
					response.setMessage(message);

					// The server code is stored first, so a non-zero code skips all database work,
					// and a reply without data leaves the response data unset.
					if ((response.getCode() == 0) && jsonObj.has("data")) {
						JSONArray array = jsonObj.getJSONArray("data");

						if ((array != null) && (array.length() > 0)) {
							// Local id/version pairs come from the Integer position in the task
							// data for 1001, or from the navigation set for 1004. compareIds
							// removes matched entries from this list and deletes the leftovers.
							ArrayList localsList = task.getPriority() == 1001 ? this.dbAdapter.queryIdsByPosition(((Integer) task.getData()).intValue()) : this.dbAdapter.queryNavigateIds();
							response.setData(compareIds(array, localsList));
						} else {
							// An empty server list means nothing should remain locally, so the
							// whole header set for that position, or the whole navigation set, is
							// deleted and no data is returned.
							if (task.getPriority() == 1001) {
								this.dbAdapter.deleteHeaderAdverts((Integer) task.getData());
							} else {
								this.dbAdapter.deleteNavigateAdverts();
							}
						}
					}
					break;
				}
				case 1002:
				case 1005: {
					// Both content tasks store adverts instead of comparing ids.
					processRespContent(task, result, response);
					break;
				}
			}
		} catch (JSONException e) {
			Logger.errorWithException("AdvertProcessor", "parsedAdvertIdsList excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Reads data.result as advert objects, tags each one by task in the email member (1005 as the
	 * navigation bar, all others as the header bar), and writes it to the database. For example,
	 * three items give response data 0, and a missing or empty result gives 1. A JSONException in
	 * mid-loop sets code 4003 but keeps the items already written.
	 */
	protected void processRespContent(Task task, String result, Response response) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			int code = jsonObj.getInt("code");
			String message = jsonObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if ((response.getCode() == 0) && jsonObj.has("data")) {
				// data must be a JSON object; any other type throws ClassCastException, which is
				// not caught here.
				JSONObject data = (JSONObject) jsonObj.get("data");

				// 1 when no advert was stored, 0 otherwise
				int isNothing;
				if (data.has("result")) {
					JSONArray jArray = data.getJSONArray("result");
					isNothing = 1;

					int j = 0;
					while (j < jArray.length()) {
						JSONObject item = jArray.getJSONObject(j);
						MemberInfo mi = parseAdvert(task.getPriority(), item);
						if (task.getPriority() == 1005) {
							mi.setEmail("NAVIGATIONBAR");
						} else {
							mi.setEmail("HEADERBAR");
						}
						// The code read from advertisingId decides whether the database row is
						// updated or a new one inserted.
						if (this.dbAdapter.existsAdvert(mi.getCode())) {
							this.dbAdapter.updateAdvert(mi);
						} else {
							this.dbAdapter.insertAdvert(mi);
						}
						isNothing = 0;
						j++;
					}
				} else {
					isNothing = 1;
				}
				response.setData(Integer.valueOf(isNothing));
			}
		} catch (JSONException e) {
			Logger.errorWithException("AdvertProcessor", "processRespContent excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Marks a server id for fetching when there is no local list, when the id is absent locally,
	 * or when the server version is higher. Example: server (1,v2),(2,v1),(3,v1) against local
	 * (1,v1),(2,v1),(4,v1) gives ids "1,3", deletes advert 4 and sets hasDeleted.
	 */
	@SuppressWarnings("unchecked")
	private IdSyncResult compareIds(JSONArray serverArray, ArrayList localList) throws org.json.JSONException {
		StringBuilder s = new StringBuilder();
		IdSyncResult result = new IdSyncResult();
		boolean newFlag;
		boolean found;
		JSONObject obj;
		IdVersion idv;

		// A null or empty local list means every valid server id is new, and the local list is
		// never iterated.
		if ((localList == null) || (localList.size() == 0)) {
			newFlag = true;
		} else {
			newFlag = false;
		}

		for (int i = 0; i < serverArray.length(); i++) {
			obj = serverArray.getJSONObject(i);
			idv = new IdVersion();
			try {
				// If either key is missing the entry is skipped entirely, so a local advert with
				// that id stays unmatched and is deleted below.
				idv.id = obj.getInt("id");
				idv.version = obj.getInt("version");
			} catch (Exception e) {
				Logger.errorWithException("AdvertProcessor", "serverLocalDbCompare exception", e);
				continue;
			}

			if (!newFlag) {
				found = false;
				for (Iterator iterator1 = localList.iterator(); iterator1.hasNext(); ) {
					IdVersion localIdv = (IdVersion) iterator1.next();
					if (localIdv.id == idv.id) {
						if (idv.version > localIdv.version) {
							s.append(idv.id).append(",");
						}
						found = true;
						// The removal is followed at once by break, so the iterator is never
						// advanced after the change. Because matched entries shrink the list, a
						// repeated server id finds nothing the second time and is appended as new.
						localList.remove(localIdv);
						break;
					}
				}
				if (!found) {
					s.append(idv.id).append(",");
				}
			} else {
				s.append(idv.id).append(",");
			}
		}

		// Local entries left unmatched exist only on this device and are deleted one at a time.
		if ((localList != null) && (localList.size() > 0)) {
			for (Iterator iterator2 = localList.iterator(); iterator2.hasNext(); ) {
				IdVersion idv2 = (IdVersion) iterator2.next();
				this.dbAdapter.deleteAdvert(idv2.id);
			}
			result.hasDeleted = true;
		}

		// Drops the trailing comma; when nothing was appended, ids stays null rather than becoming
		// an empty string.
		if (s.length() > 0) {
			s.setLength(s.length() - 1);
			result.ids = s.toString();
		}

		return result;
	}

	/**
	 * data is the Task itself, not its payload. The payload must be an Integer position for 1001
	 * and a comma-joined id String for 1002 and 1005; a type with no case returns the bare base
	 * address.
	 */
	@Override
	public final String getUrl(int type, Object data) {
		String url = "http://www.service.example/";
		Task task = (Task) data;
		switch (type) {
			case 1001:
				url = url + "advertising/newRefresh.json?position=" + (Integer) task.getData();
				break;
			case 1002:
				url = url + "advertising/getAdvertisingByIds.json?ids=" + (String) task.getData();
				break;
			case 1007:
				url = url + "advertising/submitAdvertingStatisicClickTimes.json";
				break;
			case 1004:
				url = url + "advertising/item-ids.json?position=";
				break;
			case 1005:
				url = url + "advertising/item-list.json?ids=" + (String) task.getData();
				break;
		}
		return url;
	}

	/**
	 * Only type 1007 builds a form body, from a HashMap whose apiNames and advertisingId values
	 * are cast to String, giving e.g. apiNames=a&advertisingId=12 encoded as UTF-8. If the charset
	 * is refused, null is returned.
	 */
	@Override
	public final HttpEntity getBody(int type, Object data) {
		StringEntity result = null;
		try {
			Task task = (Task) data;
			Object taskData = task.getData();
			StringBuilder builder = null;
			if (type == 1007) {
				HashMap params = (HashMap) taskData;
				builder = new StringBuilder();
				builder.append("apiNames=" + (String) params.get("apiNames"));
				builder.append("&advertisingId=" + (String) params.get("advertisingId"));
			}

			Logger.debug("AdvertProcessor", "getBody" + builder.toString());
			result = new StringEntity(builder.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("AdvertProcessor", "getBody UnsupportedEncodingException", e);
		}
		return result;
	}

	/**
	 * Ignores id 0; any other id is marked read by its decimal string, the same key form that task
	 * 1008 passes to markAsRead.
	 */
	public final void reportStatus(int id) {
		if (id != 0) {
			this.dbAdapter.markAsRead(Integer.toString(id));
		}
	}

}
