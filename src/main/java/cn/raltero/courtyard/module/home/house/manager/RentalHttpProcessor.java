/*
 * Routes the app's rental requests: each request type code selects an HTTP method, a URL and, for
 * POST types, a form-encoded UTF-8 body built from the task's data, and the matching branch of
 * processResponse parses the JSON reply into model objects on a Response. Most parsers only touch
 * the Response, but some write elsewhere: the rental list goes into HouseDb, a delete removes a
 * row there, the protocol text and the paging time go to preferences, and the user's houses are
 * kept in the houseList field. Local reads (loadRentalList, loadHouses, loadRegions) skip the
 * network and answer through notifyResult. One shared instance comes from getInstance.
 * findHouseById and getHouseList only have data after a house-info response has been parsed.
 */
package cn.raltero.courtyard.module.home.house.manager;

import android.content.Context;
import android.util.Log;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.core.http.BaseProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.house.db.CacheManager;
import cn.raltero.courtyard.module.home.house.db.HouseDb;
import cn.raltero.courtyard.module.home.house.db.RegionDb;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.KeyValue;
import cn.raltero.courtyard.module.model.NamedType;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.service.ResultHandler;
import cn.raltero.courtyard.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getMethod, getUrl and getBody receive the request type as an int, while processResponse reads
 * the same code from task.getPriority(), so one code has to mean the same request in all four
 * switches.
 */
public final class RentalHttpProcessor extends BaseProcessor implements ResultHandler {

	private Context context = null;
	private List listeners = null;
	private CacheManager cacheManager = null;
	private HouseDb houseDb = null;
	private RegionDb regionDb = null;
	/**
	 * Created lazily by getInstance and kept for the life of the process, so the caches and
	 * listeners below are shared by every caller.
	 */
	private static RentalHttpProcessor instance = null;
	// 为 true 时同时写入公共配置
	private boolean hasDbPriority = false;
	/**
	 * Null until the first successful 20003 response, then replaced by a new list on each one;
	 * findHouseById and getHouseList read it.
	 */
	private List houseList;

	/**
	 * Private so that instances come only from getInstance; the database helpers are all opened
	 * with the application context, not a caller's context.
	 */
	private RentalHttpProcessor(Executor taskExecutor) {
		super(taskExecutor);
		this.listeners = new ArrayList();
		this.context = UHomeApp.getInstance();
		this.cacheManager = CacheManager.getInstance(this.context);
		this.houseDb = HouseDb.getInstance(this.context);
		this.regionDb = RegionDb.getInstance(this.context);
	}

	/**
	 * Synchronized so that two threads calling this at the same moment cannot each construct an
	 * instance.
	 */
	public static synchronized RentalHttpProcessor getInstance() {
		if (instance == null) {
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new RentalHttpProcessor(executor);
		}

		return instance;
	}

	public void addListener(NotificationCountListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(NotificationCountListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void onResult(int type, Object data) {
	}

	/**
	 * Wraps each task in a RentalRequestRunnable that holds this processor, so that runnable is
	 * what carries the request through this class's callbacks.
	 */
	@Override
	public Runnable createTask(Task task) {
		return new RentalRequestRunnable(this, task);
	}

	/**
	 * Starts from GET and switches to POST only for the listed write and list types, so 20009
	 * yields POST while 20021, which appears in no case, keeps the default GET.
	 */
	@Override
	public String getMethod(int type, Object data) {
		String str = "GET";
		switch (type) {
         case 20001:  
         case 20002:
         case 20009:
         case 20010:  
         case 20011:  
         case 20016:  
         case 20017:
        	 str = "POST";
			break;
         // These types are set to GET explicitly and then fall into default; the result is the
         // same as for any unlisted code.
         case 20003:
         case 20004:
         case 20007:
         case 20008:
         case 20020:
        	 str = "GET";
         default:
			 break;
		}

		return str;
	}

	/**
	 * Every URL is the fixed base plus a path; a type with no case returns the bare base. For
	 * 20003, 20004, 20007 and 20008, data is cast to a Task and its data is appended unencoded, so
	 * task data 42 for 20004 gives the detail path followed by ?serviceId=42.
	 */
	@Override
	public String getUrl(int type, Object data) {
		String url = "http://www.rental-api.example/";

		switch (type) {
		// 申请发布租房信息
		case 20001: {
			url = new StringBuilder()
					.append("http://www.rental-api.example/")
					.append("rental/saveRental.json").toString();
		}
			break;
		// 租房列表
		case 20002:
		// The first-page list (20002) and the 20016 list share one path and differ only in the
		// form body they send.
		case 20016: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/getRentalList.json").toString();
		}
			break;
		// 获取用户的房屋信息
		case 20003: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("userInfo/findHouseInfo.json").append("?userId=")
					.append(((Task) data).getData()).toString();
		}
			break;
		// 详情
		case 20004: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/getRentalDetail.json").append("?serviceId=")
					.append(((Task) data).getData()).toString();
		}
			break;
		case 20007: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/getUserRentalList.json").append("?userId=")
					.append(((Task) data).getData()).toString();
		}
			break;
		case 20008: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/getMyAppointmentList.json")
					.append("?userId=").append(((Task) data).getData()).toString();
		}
			break;
		case 20009: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/appoint.json").toString();
		}
			break;
		case 20010: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/delete.json").toString();
		}
			break;
		case 20011: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/update.json").toString();
		}
			break;
		case 20017: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("rental/getRentalMore.json").toString();
		}
			break;
		// The query is fixed in code, so the task's data never reaches this URL; processResponse
		// only checks whether that data is null.
		case 20020: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("common/protocol.json").append("?typeCode=")
					.append("RENTAL_TYPE").toString();
		}
			break;
        //获取字典值
		case 20021: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("common/findDictionaryInfo.json")
					.append("?code=room").toString();
		}
			break;
		case 20022: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("common/findDictionaryInfo.json")
					.append("?code=selling_price").toString();
		}
			break;
		case 20023: {
			url = new StringBuilder().append("http://www.rental-api.example/")
					.append("common/getRegions.json").toString();
		}
			break;
		}
		return url;
	}

	/**
	 * Returns null for any type without a case, which includes every GET type. Each builder casts
	 * data to a Task and reads its payload, so the payload type has to match what that builder
	 * expects.
	 */
	@Override
	public HttpEntity getBody(int type, Object data) {
		HttpEntity entity = null;

		switch (type) {
		// 申请发布租房信息
		case 20001: {
			entity = buildUpdateEntity(data);
		}
			break;
		// 租房列表
		case 20002:
		case 20016: {
			entity = buildFormEntity(data);
		}
			break;
		case 20009: {
			entity = buildAppointEntity(data);
		}
			break;
		case 20010: {
			entity = buildDeleteEntity(data);
		}
			break;
		case 20011: {
			entity = buildRentalEntity(data);
		}
			break;
		// buildParamEntity produces the same form body as buildFormEntity; only the request type
		// routes here.
		case 20017:{
			entity = buildParamEntity(data);
		}
			break;
		}

		return entity;
	}

	/**
	 * Branches on task.getPriority(), not on the int passed to the other methods. Each parser
	 * first copies code and message from the JSON into the response. A JSONException, whether from
	 * a malformed body or a missing required key, replaces any code already set with 4003 and
	 * leaves the data as far as it was set.
	 */
	@Override
	protected void processResponse(Task task, String body,
			Response response) {
		switch (task.getPriority()) {
		// 保存租房发布信息
		case 20001: {
			try {
				parseSaveResult(task, body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		// 租房列表
		case 20002: {
			try {
				parseRentalMore(body, response);
			} catch (JSONException e) {
				Logger.errorWithException("HouseRentHttpProcessor", "processRespContent excetion",
						e);
				response.setCode(4003);
			}
		}
			break;
		// A house-info reply is parsed inline. One AdvertGroup is built per array element, and
		// only the keys that are present are copied. houseList is assigned before the loop, so if
		// an element fails to parse, the field keeps the houses parsed so far while the response
		// gets 4003.
		case 20003: {
			try {
				JSONObject root = new JSONObject(body);
				int code = root.getInt("code");
				String message = root.getString("message");
				response.setCode(code);
				response.setMessage(message);

				if ((code == 0) && (root.has("data"))) {
					this.houseList = new ArrayList();
					JSONArray array = (JSONArray) root
							.get("data");
					for (int l = 0; l < array.length(); l++) {
						AdvertGroup house = new AdvertGroup();

						JSONObject item = (JSONObject) array
								.get(l);

						if (item.has("houseId")) {
							house.setHouseId(item
									.getInt("houseId"));
						}

						if (item.has("houseInfo")) {
							house.setHouseInfo(item
									.getString("houseInfo"));
						}

						if (item.has("unit")) {
							house.setUnit(item
									.getString("unit"));
						}

						if (item.has("floor")) {
							house.setFloor(item
									.getInt("floor"));
						}

						if (item.has("hall")) {
							house.setHall(item
									.getInt("hall"));
						}

						if (item.has("room")) {
							house.setRoom(item
									.getInt("room"));
						}

						if (item.has("face")) {
							house.setFace(item
									.getString("face"));
						}

						if (item.has("area")) {
							house.setArea(item
									.getString("area"));
						}

						if (item.has("toilet")) {
							house.setToilet(item
									.getInt("toilet"));
						}

						// Only the community's name is copied into a new NamedType; any other keys
						// in that object are ignored.
						if (item.has("community")) {
							JSONObject communityJson = item
									.getJSONObject("community");
							NamedType community = new NamedType();
							if (communityJson.has("name")) {
								community.setName(communityJson
										.getString("name"));
							}
							house.setCommunity(community);
						}

						this.houseList.add(house);
					}

					if (this.houseList != null) {
						response.setData(this.houseList);
					}
				}
			} catch (JSONException e) {
				Logger.errorWithException("HouseRentHttpProcessor", "processRespContent excetion",
						e);
				response.setCode(4003);
			}
		}
			break;
		// Detail reply: data is read with getString and parsed again, so this works whether the
		// server sends data as a nested object (coerced to its JSON text) or as a string that
		// holds JSON.
		case 20004:
			try {
				JSONObject root = new JSONObject(
						body);
				int code = root.getInt("code");
				String message = root.getString("message");
				response.setCode(code);
				response.setMessage(message);

				if ((code == 0) && (root.has("data"))) {
					AdvertDetail advert = new AdvertDetail();
					JSONObject detail = new JSONObject(
							root.getString("data"));
					if (detail.has("serviceId")) {
						advert.setServiceId(detail
								.getInt("serviceId"));
					}
					if (detail.has("name")) {
						advert.setName(detail.getString("name"));
					}
					if (detail.has("description")) {
						advert.setDescription(detail
								.getString("description"));
					}
					if (detail.has("region")) {
						advert.setRegion(detail
								.getString("region"));
					}
					if (detail.has("houseId")) {
						advert.setHouseId(detail
								.getInt("houseId"));
					}

					if (detail.has("contact")) {
						advert.setContact(detail
								.getString("contact"));
					}

					if (detail.has("tel")) {
						advert.setTel(detail.getString("tel"));
					}

					if (detail.has("houseFloor")) {
						advert.setHouseFloor(detail
								.getString("houseFloor"));
					}

					if (detail.has("houseArea")) {
						advert.setHouseArea(detail
								.getString("houseArea"));
					}

					if (detail.has("face")) {
						advert.setFace(detail
								.getString("face"));
					}

					if (detail.has("houseRoomInfo")) {
						advert.setHouseRoomInfo(detail
								.getString("houseRoomInfo"));
					}

					if (detail.has("communityId")) {
						advert.setCommunityId(detail
								.getString("communityId"));
					}

					if (detail.has("communityName")) {
						advert.setCommunityName(detail
								.getString("communityName"));
					}

					if (detail.has("communityAddress")) {
						advert.setCommunityAddress(detail
								.getString("communityAddress"));
					}

					if (detail.has("sellingPrice")) {
						advert.setSellingPrice(detail
								.getInt("sellingPrice"));
					}

					if (detail.has("status")) {
						advert
								.setStatus(detail.getInt("status"));
					}

					if (detail.has("pic1")) {
						advert.setPic1(detail
								.getString("pic1"));
					}

					if (detail.has("pic2")) {
						advert.setPic2(detail
								.getString("pic2"));
					}

					if (detail.has("pic3")) {
						advert.setPic3(detail
								.getString("pic3"));
					}

					if (detail.has("pic4")) {
						advert.setPic4(detail
								.getString("pic4"));
					}

					if (detail.has("pic5")) {
						advert.setPic5(detail
								.getString("pic5"));
					}

					if (detail.has("issueTime")) {
						advert.setIssueTime(detail
								.getString("issueTime"));
					}

					if (detail.has("updateTime")) {
						advert.setUpdateTime(detail
								.getString("updateTime"));
					}

					// Only officeTel is taken from the nested communityAttr object.
					if (detail.has("communityAttr")) {
						JSONObject communityAttr = detail
								.getJSONObject("communityAttr");

						if (communityAttr.has("officeTel")) {
							advert.setOfficeTel(communityAttr
									.getString("officeTel"));
						}
					}

					response.setData(advert);
				}
			} catch (JSONException e) {
				Logger.errorWithException("HouseRentHttpProcessor", "processRespContent excetion",
						e);
				response.setCode(4003);
			}
			break;
		case 20007: {
			try {
				parseRentalList(body, response);
			} catch (JSONException e) {
				Logger.errorWithException("HouseRentHttpProcessor", "processRespContent excetion",
						e);
				response.setCode(4003);
			}
		}
			break;
		case 20008: {
			try {
				parseAppointList(body, response);
			} catch (JSONException e) {
				Logger.errorWithException("HouseRentHttpProcessor", "processRespContent excetion",
						e);
				response.setCode(4003);
			}
		}
			break;
		// Appointment, delete and update share parseSaveResult, which only copies code and
		// message; 20010 also removes the local row.
		case 20009:
		case 20010:
		case 20011: {
			try {
				parseSaveResult(task, body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		case 20016:
		case 20017:{
			try {
				parseRentalMore(body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		// The flag must be set before parseDealValues runs, because that method reads it to decide
		// whether CommonPrefs is also written.
		case 20020: {
			try {
				// 游客首页带着协议类型和小区请求，协议也存入公共设置(游客读这里)
				this.hasDbPriority = task.getData() != null;
				parseDealValues(body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		case 20021:
		case 20022: {
			try {
				parseDictionary(body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		case 20023: {
			try {
				parseRegions(body, response);
			} catch (JSONException e) {
				Logger.debugWithException("HouseRentHttpProcessor", "processRespContent JSONException",
						e);
				response.setCode(4003);
			}
		}
			break;
		}
	}

	// 解析租房列表
	private void parseRentalList(String body, Response response)
			throws JSONException {
		// On code 0 with data, the whole HouseDb table is replaced by this reply: it is cleared,
		// then the new items are inserted. With a non-zero code or no data, the table is left as
		// it was. An empty array leaves the table empty and the response data unset, so callers
		// see null rather than an empty list.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		
		List list;
		if ((code == 0) && (root.has("data"))) {
			list = new ArrayList();
			JSONArray array = (JSONArray) root
					.get("data");
			for (int j = 0; j < array.length(); j++) {
				AdvertDetail advert = new AdvertDetail();
				JSONObject item = (JSONObject) array
						.get(j);
				if (item.has("serviceId")) {
					advert.setServiceId(item.getInt("serviceId"));
				}

				if (item.has("serviceTypeId")) {
					advert.setServiceTypeId(item
							.getInt("serviceTypeId"));
				}

				if (item.has("name")) {
					advert.setName(item.getString("name"));
				}

				if (item.has("description")) {
					advert.setDescription(item
							.getString("description"));
				}

				if (item.has("communityAddress")) {
					advert.setCommunityAddress(item
							.getString("communityAddress"));
				}

				if (item.has("contact")) {
					advert
							.setContact(item.getString("contact"));
				}

				if (item.has("tel")) {
					advert.setTel(item.getString("tel"));
				}
				if (item.has("houseFloor")) {
					advert.setHouseFloor(item.getString("houseFloor"));
				}

				if (item.has("houseArea")) {
					advert.setHouseArea(item.getString("houseArea"));
				}

				if (item.has("sellingPrice")) {
					advert.setSellingPrice(item.getInt("sellingPrice"));
				}

				if (item.has("status")) {
					advert.setStatus(item.getInt("status"));
				}

				if (item.has("pic1")) {
					advert.setPic1(item.getString("pic1"));
				}

				if (item.has("pic2")) {
					advert.setPic2(item.getString("pic2"));
				}

				if (item.has("pic3")) {
					advert.setPic3(item.getString("pic3"));
				}

				if (item.has("pic4")) {
					advert.setPic4(item.getString("pic4"));
				}

				if (item.has("pic5")) {
					advert.setPic5(item.getString("pic5"));
				}

				if (item.has("issueTime")) {
					advert.setIssueTime(item.getString("issueTime"));
				}

				if (item.has("updateTime")) {
					advert.setUpdateTime(item.getString("updateTime"));
				}

				list.add(advert);
			}
			// Clearing before the insert stops items from an earlier reply from staying mixed in
			// with the new ones.
			HouseDb db = this.houseDb;

			db.clear();

			if (list.size() > 0) {
				db.insert(list);
				response.setData(list);
				
			}
		}
	}

	// 解析我的预约列表
	private static void parseAppointList(String body, Response response)
			throws JSONException {
		// Appointment items reuse AdvertDetail fields: hold1 goes into name, hold2 into pic1, and
		// applyTime fills both issueTime and updateTime. Nothing is stored locally. An empty array
		// leaves the response data unset.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		List list;
		if ((code == 0) && (root.has("data"))) {
			list = new ArrayList();
			JSONArray array = (JSONArray) root
					.get("data");
			for (int j = 0; j < array.length(); j++) {
				AdvertDetail advert = new AdvertDetail();
				JSONObject item = (JSONObject) array
						.get(j);
				if (item.has("serviceId")) {
					advert.setServiceId(item.getInt("serviceId"));
				}

				if (item.has("hold1")) {
					advert.setName(item.getString("hold1"));
				}

				if (item.has("description")) {
					advert.setDescription(item
							.getString("description"));
				}

				if (item.has("status")) {
					advert.setStatus(item.getInt("status"));
				}

				if (item.has("hold2")) {
					advert.setPic1(item.getString("hold2"));
				}

				if (item.has("applyTime")) {
					advert.setIssueTime(item.getString("applyTime"));
				}

				if (item.has("applyTime")) {
					advert.setUpdateTime(item.getString("applyTime"));
				} 

				list.add(advert);
			}
			if (list.size() > 0) {
				response.setData(list);
			}
		}
	}

	// 解析保存操作结果
	private void parseSaveResult(Task task, String body, Response response)
			throws JSONException {
		// Only code and message are read. For a delete (20010) the local row is removed whenever
		// the body parses, whatever code the server sent; task data 42 becomes the key "42"
		// through the string concatenation.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		// 删除租房信息
		if (task.getPriority() == 20010) {
			this.houseDb.delete(task.getData() + "");
		}
	}

	// 解析租房协议
	private void parseDealValues(String body, Response response)
			throws JSONException {
		// Each array item that has a VALUE key overwrites deal and is written to UHomePrefs, and
		// also to CommonPrefs when hasDbPriority is true. The last such item wins. If none has
		// VALUE, the response data is the empty string and no preference is written.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		if ((code == 0) && (root.has("data"))) {
			JSONArray array = (JSONArray) root.get("data");
			String deal = "";

			for (int l = 0; l < array.length(); l++) {
				JSONObject item = (JSONObject) array
						.get(l);
				if (item.has("VALUE")) {
					deal = item.getString("VALUE");

					Logger.info("tag", "deal=" + deal);

					UHomePrefs.getInstance(this.context).setRentDeal(deal);
					if (this.hasDbPriority) {
						CommonPrefs.getInstance().setRentDeal(deal);
					}
				}
			}

			response.setData(deal);
		}
	}

	// 解析字典指标值
	private static void parseDictionary(String body, Response response)
			throws JSONException {
		// Builds KeyValue pairs with the fields swapped relative to the JSON names: the item's
		// value becomes key and its name becomes value, so {"value":"3","name":"x"} gives key "3"
		// and value "x". A missing field becomes "". A missing or empty result array leaves the
		// response data unset.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		if ((code == 0) && (root.has("data"))) {
			JSONObject data = root.getJSONObject("data");
			if (data.has("result")) {

				JSONArray array = data
						.getJSONArray("result");

				if ((array != null) && array.length() > 0) {
					ArrayList<KeyValue> list = new ArrayList<KeyValue>();

					for (int k = 0; k < array.length(); k++) {
						JSONObject jsonItem = array
								.getJSONObject(k);

						KeyValue keyValue = new KeyValue();

						String text = "";

						if (jsonItem.has("value")) {
							text = jsonItem.getString("value");
						}
						keyValue.key = text;

						text = "";

						if (jsonItem.has("name")) {
							text = jsonItem.getString("name");
						}

						keyValue.value = text;

						list.add(keyValue);
					}

					response.setData(list);

				}
			}
		}
	}

	// 解析区域值
	private static void parseRegions(String body, Response response)
			throws JSONException {
		// Produces a map from each group's name to a LinkedList of regionId/name pairs, in array
		// order. A second group with the same name replaces the first in the HashMap. Unlike the
		// other parsers, every key here is required, so a group without regions, or a region
		// without regionId, raises JSONException and the response gets 4003.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		if ((code == 0) && (root.has("data"))) {
			JSONArray array = root.getJSONArray("data");
			if ((array != null) && array.length() > 0) {

				Map<String, List<KeyValue>> regionMap = new HashMap<String, List<KeyValue>>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject group = array.getJSONObject(j);
					String key = group.getString("name");
					List<KeyValue> regions = new LinkedList<KeyValue>();

					JSONArray regionArray = group.getJSONArray("regions");
					for (int i2 = 0; i2 < regionArray.length(); i2++) {
						JSONObject regionJson = regionArray.getJSONObject(i2);
						KeyValue keyValue = new KeyValue();
						keyValue.key = regionJson.getString("regionId");
						keyValue.value = regionJson.getString("name");
						regions.add(keyValue);
					}
					regionMap.put(key, regions);
				}
				response.setData(regionMap);
			}
		}
	}

	// 读取租房列表信息
	public void loadRentalList(Task task) {
		// Reads from CacheManager with the task's String data, with no network call. notifyResult
		// sits in finally, so the caller is notified with code 0 even if the query throws; the
		// exception still propagates after that.
		Response response = new Response();
		response.setCode(0);
		try {
			String str = (String) task.getData();
			List<AdvertDetail> result = new ArrayList<AdvertDetail>();
			result = this.cacheManager.query(str);
			response.setData(result);
		} finally {
			notifyResult(task, response);
		}
	}

	// 读取租房列表信息
	public void loadAppointList(Task task) {
		// Queries CacheManager with an empty string rather than anything taken from the task; the
		// response is delivered through notifyResult in every case, as in loadRentalList.
		Response response = new Response();
		response.setCode(0);
		try {
			String str = "";
			List<AdvertDetail> result = new ArrayList<AdvertDetail>();
			result = this.cacheManager.query(str);
			response.setData(result);
		} finally {
			notifyResult(task, response);
		}
	}

	// 加载房屋列表
	public void loadHouses(Task task) {
		// Answers from HouseDb, which parseRentalList fills, so it returns whatever the last
		// successful rental-list reply stored, filtered by the task's String data.
		Response response = new Response();
		response.setCode(0);
		try {
			String str = (String) task.getData();
			List<AdvertDetail> result = new ArrayList<AdvertDetail>();
			result = houseDb.query(str);
			response.setData(result);
		} finally {
			notifyResult(task, response);
		}
	}

	// 加载区域
	public void loadRegions(Task task) {
		// Same pattern against RegionDb: code 0, query by the task's String data, and notification
		// in finally.
		Response response = new Response();
		response.setCode(0);
		try {
			String str = (String) task.getData();
			List<KeyValue> result = new ArrayList<KeyValue>();
			result = regionDb.query(str);
			response.setData(result);
		} finally {
			notifyResult(task, response);
		}
	}

	public int getHouseCount() {
		return this.houseDb.getCount();
	}

	public int getRegionCount() {
		return this.regionDb.getCount();
	}

	/**
	 * Both cache methods pass the region and total straight to their databases; what is stored is
	 * decided there.
	 */
	public void cacheHouses(String region, int total) {
		this.houseDb.cache(region, total);
	}

	public void cacheRegion(String region, int total) {
		this.regionDb.cache(region, total);
	}

	/**
	 * Expects the task data to be a List. A null or empty list returns without touching
	 * CacheManager, and no caller is notified on either path.
	 */
	public void clearCache(Task task) {
		new Response().setCode(0);
		List list = (List) task.getData();
		if (list == null || list.size() <= 0)
			return;
		this.cacheManager.update(list);
	}

	// 解析更多租房列表
	private void parseRentalMore(String body, Response response)
			throws JSONException {
		// data is read with getString and parsed again, like the detail reply, and result is
		// required, so a missing result array raises JSONException and gives 4003. Unlike the
		// other list parsers, the response data is set even when the array is empty, so callers
		// get an empty list rather than null.
		JSONObject root = new JSONObject(body);
		int code = root.getInt("code");
		String message = root.getString("message");
		response.setCode(code);
		response.setMessage(message);
		if ((code == 0) && (root.has("data"))) {
			JSONObject data = new JSONObject(root.getString("data"));
			final List<AdvertDetail> list = new ArrayList<AdvertDetail>();
			JSONArray array = (JSONArray) data.get("result");

			if ((array != null) && array.length() > 0) {
				for (int j = 0; j < array.length(); j++) {
					AdvertDetail advert = new AdvertDetail();
					JSONObject item = (JSONObject) array.get(j);
					if (item.has("serviceId")) {
						advert.setServiceId(item.getInt("serviceId"));
					}
					if (item.has("name")) {
						advert.setName(item.getString("name"));
					}
					if (item.has("description")) {
						advert.setDescription(item.getString("description"));
					}
					if (item.has("sellingPrice")) {
						advert.setSellingPrice(item.getInt("sellingPrice"));
					}
					if (item.has("status")) {
						advert.setStatus(item.getInt("status"));
					}
					if (item.has("pic1")) {
						advert.setPic1(item.getString("pic1"));
					}
					if (item.has("updateTime")) {
						advert.setUpdateTime(item.getString("updateTime"));
					}
					list.add(advert);
				}
			}
			response.setData(list);
			
			/*保存和更新 更多的lastscrollIssuetime*/
			try {
				String  lastScrollIssueTime = data.getString("moreTime");
				if (lastScrollIssueTime != null && !lastScrollIssueTime.equals("")) {
					UHomePrefs.getInstance(this.context).setHouseLastScrollIssuetime(lastScrollIssueTime);
				}
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * Expects the task data to be a List of [Integer serviceId, contact, tel, description]. The
	 * three strings are URL-encoded, so [7, "A B", "100", "ok"] gives
	 * serviceId=7&contact=A+B&tel=100&description=ok. A null or empty list gives an empty body.
	 */
	private static HttpEntity buildAppointEntity(Object data) {
		StringBuilder builder = new StringBuilder();
		List list = (List) ((Task)data).getData();
		if ((list != null) && (list.size() > 0)) {
			builder.append("serviceId=" + (Integer) list.get(0));// 信息id
			builder.append("&contact=" + encode((String) list.get(1)));// 联系人
			builder.append("&tel=" + encode((String) list.get(2)));// 联系电话
			builder.append("&description=" + encode((String) list.get(3)));// 留言信息
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(builder.toString(),
					"UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}
		return entity;
	}

	/**
	 * The task data is unboxed to int, so a null payload throws NullPointerException here, before
	 * any body is built.
	 */
	private static HttpEntity buildDeleteEntity(Object data) {
		int id = (Integer) ((Task)data).getData();
		StringBuilder builder = new StringBuilder();
		builder.append("serviceId=" + id);

		StringEntity entity = null;
		try {
			entity = new StringEntity(builder.toString(),
					"UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}
		return entity;
	}

	/**
	 * The task data must be a HashMap of String to String; buildQuery turns it into the form body,
	 * and the body is logged at debug level.
	 */
	private static HttpEntity buildFormEntity(Object data) {
		HashMap paramMap = (HashMap) ((Task)data).getData();
		String param = buildQuery(paramMap);
		StringEntity entity = null;
		try {
			entity = new StringEntity(param, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}

		Logger.debug("HouseRentHttpProcessor", "提交参数：" + param);

		return entity;
	}
	/**
	 * Builds exactly the same body as buildFormEntity; it exists as a separate method for the
	 * 20017 request.
	 */
	private static HttpEntity buildParamEntity(Object data) {
		HashMap paramMap = (HashMap) ((Task)data).getData();
		String param = buildQuery(paramMap);
		StringEntity entity = null;
		try {
			entity = new StringEntity(param, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}

		Logger.debug("HouseRentHttpProcessor", "提交参数：" + param);

		return entity;
	}

	/**
	 * Edit body: serviceId first, then the same fields as buildUpdateEntity. Text fields go
	 * through encode, while numbers, issuePerson and the picture values are appended as they are.
	 * A blank picture is still sent with an empty value, so all five pic keys are always present.
	 */
	private static HttpEntity buildRentalEntity(Object data) {
		AdvertDetail advert = (AdvertDetail) ((Task)data).getData();
		StringBuilder builder = new StringBuilder();
		builder.append("serviceId=" + advert.getServiceId());// 信息id
		builder.append("&name=" + encode(advert.getName())); // 名称
		builder.append("&description="+encode(advert.getDescription()));// 信息描述
		builder.append("&houseId=" + advert.getHouseId());// 房间id
		builder.append("&contact=" + encode(advert.getContact()));// 联系人
		builder.append("&tel=" + encode(advert.getTel()));// 联系电话
		builder.append("&sellingPrice=" + advert.getSellingPrice());// 出售价格
		builder.append("&issuePerson=" + advert.getIssuePerson());// 发布人
		builder.append("&room=" + advert.getRoom());// 室
		builder.append("&hall=" + advert.getHall());// 厅
		builder.append("&toilet=" + advert.getToilet());// 卫
		builder.append("&houseFloor=" + encode(advert.getHouseFloor()));// 楼层
		builder.append("&houseArea=" + encode(advert.getHouseArea()));// 面积
		builder.append("&face=" + encode(advert.getFace()));// 朝向
		if(!StringUtil.isBlank(advert.getPic1())){
			builder.append("&pic1=" + advert.getPic1());
		}else{
			builder.append("&pic1=");
		}
		if(!StringUtil.isBlank(advert.getPic2())){
			builder.append("&pic2=" + advert.getPic2());
		}else{
			builder.append("&pic2=");
		}
		if(!StringUtil.isBlank(advert.getPic3())){
			builder.append("&pic3=" + advert.getPic3());
		}else{
			builder.append("&pic3=");
		}
		if(!StringUtil.isBlank(advert.getPic4())){
			builder.append("&pic4=" + advert.getPic4());
		}else{
			builder.append("&pic4=");
		}
		if(!StringUtil.isBlank(advert.getPic5())){
			builder.append("&pic5=" + advert.getPic5());
		}else{
			builder.append("&pic5=");
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(builder.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}

		Logger.debug("HouseRentHttpProcessor", builder.toString());

		return entity;
	}
	
	/**
	 * Create body: the same field order as buildRentalEntity but without serviceId. Any null text
	 * field is encoded to the literal text "null" by encode, not left empty.
	 */
	private static HttpEntity buildUpdateEntity(Object data) {
		AdvertDetail advert = (AdvertDetail) ((Task)data).getData();
		StringBuilder builder = new StringBuilder();
		builder.append("name=" + encode(advert.getName())); // 名称
		builder.append("&description="+encode(advert.getDescription()));// 信息描述
		builder.append("&houseId=" + advert.getHouseId());// 房间id
		builder.append("&contact=" + encode(advert.getContact()));// 联系人
		builder.append("&tel=" + encode(advert.getTel()));// 联系电话
		builder.append("&sellingPrice=" + advert.getSellingPrice());// 出售价格
		builder.append("&issuePerson=" + advert.getIssuePerson());// 发布人
		builder.append("&room=" + advert.getRoom());// 室
		builder.append("&hall=" + advert.getHall());// 厅
		builder.append("&toilet=" + advert.getToilet());// 卫
		builder.append("&houseFloor=" + encode(advert.getHouseFloor()));// 楼层
		builder.append("&houseArea=" + encode(advert.getHouseArea()));// 面积
		builder.append("&face=" + encode(advert.getFace()));// 朝向
		if(!StringUtil.isBlank(advert.getPic1())){
			builder.append("&pic1=" + advert.getPic1());
		}else{
			builder.append("&pic1=");
		}
		if(!StringUtil.isBlank(advert.getPic2())){
			builder.append("&pic2=" + advert.getPic2());
		}else{
			builder.append("&pic2=");
		}
		if(!StringUtil.isBlank(advert.getPic3())){
			builder.append("&pic3=" + advert.getPic3());
		}else{
			builder.append("&pic3=");
		}
		if(!StringUtil.isBlank(advert.getPic4())){
			builder.append("&pic4=" + advert.getPic4());
		}else{
			builder.append("&pic4=");
		}
		if(!StringUtil.isBlank(advert.getPic5())){
			builder.append("&pic5=" + advert.getPic5());
		}else{
			builder.append("&pic5=");
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(builder.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException("HouseRentHttpProcessor", "buildAddFriend UnsupportedEncodingException",
					e);
		}

		Logger.debug("HouseRentHttpProcessor", builder.toString());

		return entity;
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so a null value is sent as the text
	 * "null". If UTF-8 were reported unsupported, the value would be returned unencoded.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Joins the pairs as key=value&, encoding only the values, then drops the trailing &, so
	 * {"page":"2"} gives "page=2". Pair order follows the map's iteration order. A key whose value
	 * fails to encode is skipped; a null value makes URLEncoder throw NullPointerException, which
	 * is not caught here.
	 */
	private static String buildQuery(Map<String, String> paramsMap) {
		String retStr = "";
		for (String key : paramsMap.keySet()) {
			try {
				retStr += (key + "=" + URLEncoder.encode(paramsMap.get(key),
						"UTF-8") + "&");
			} catch (UnsupportedEncodingException e) {
				Log.e("编码错误", e.getMessage());
			}
		}
		if (!retStr.equals(""))
			retStr = retStr.substring(0, retStr.length() - 1);
		return retStr;
	}
	/**
	 * Compares the decimal text of each house's int id with id, so "5" matches houseId 5 but " 5"
	 * or "05" do not. The first match is returned; null means houseList was never filled or no
	 * house matched.
	 */
	public AdvertGroup findHouseById(String id) {
		if (this.houseList != null) {
			Iterator iterator = this.houseList.iterator();
			while (true) {
				if (!iterator.hasNext())
					return null;
				AdvertGroup house = (AdvertGroup) iterator.next();
				if (String.valueOf(house.getHouseId()).equals(id))
					return house;
			}
		}
		return null;
	}
	/**
	 * Returns the field itself, not a copy, so callers see the list from the latest 20003 reply,
	 * or null before one has been parsed.
	 */
	public List getHouseList() {
		return this.houseList;
	}
}
