/*
 * Handles order commands, each identified by an integer code carried as the task's priority, and
 * serves some codes from a local order table. getInstance builds one shared instance on the task
 * executor, and newTask wraps each task in a RequestRunnable that either calls sendRequest or
 * loadLocalOrders. For network codes, getHttpMethod, buildUrl and buildBody shape the request, and
 * parseResponse sends the reply text to the parser for that code. List parsing upserts order items
 * into the database and stores refresh and "more" timestamps in prefs, which buildUrl reads for
 * the next list request, so a list must be parsed before the next one is built.
 */
package cn.raltero.courtyard.module.my.orders.processing;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.model.AdvertItem;
import cn.raltero.courtyard.module.model.ChoiceItem;
import cn.raltero.courtyard.module.my.orders.db.OrderDbAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单请求处理类.
 */

public final class OrdersProcessor extends BaseProcessor {
	/**
	 * Shared by the prefs lookups and the database adapter below.
	 */
	private Context context = UHomeApp.getInstance();
	/**
	 * The local order store: written by list parsing, removeDeletedOrders and
	 * parseOperaOrderResult, and read by loadLocalOrders.
	 */
	private OrderDbAdapter orderDbManager;
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static OrdersProcessor instance;

	/**
	 * 构造方法.
	 * 
	 * @param executor
	 */
	private OrdersProcessor(Executor executor) {
		super(executor);
		// The adapter is fetched once here, so every parse on this instance writes through the
		// same object.
		orderDbManager = OrderDbAdapter.getInstance(context);
	}

	/**
	 * 解析我的订单列表
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private static void parseShpOrderListResult(String requestData,
			Response response) {
		// Used for codes 96008 and 96009. It builds one inner list per entry of data.result. For
		// example, two seller entries with 3 and 1 carts give [[3 items], [1 item]].
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
			// When code is nonzero or data is absent, the code and message are set but the
			// response data is left untouched.
			if (code == 0 && jsonObject.has("data")) {
				JSONObject jo = jsonObject.getJSONObject("data");
				JSONArray jsonArray = jo.getJSONArray("result");
				List<List<ChoiceItem>> dataList = new ArrayList<List<ChoiceItem>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					dataList.add(parseShoppingCarts(jsonArray.getJSONObject(i)));
				}
				response.setData(dataList);
			}
		} catch (JSONException e) {
			Logger.errorWithException("OrdersProcessor",
					"parseFirmOrderListResult excetion", e);
			// This overrides a code already set above, for example when data has no "result" array
			// and getJSONArray throws.
			response.setCode(4003);
		}
	}

	/**
	 * 解析订单详情
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private static void parseShpOrderDetailResult(String requestData,
			Response response) {
		// Used for code 96007. It turns one order into one AdvertItem per entry of orderItemList,
		// and every entry carries the same order-level fields.
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
			if (code == 0 && jsonObject.has("data")) {
				JSONObject joTemp = jsonObject.getJSONObject("data");
				JSONArray jsonArray = joTemp.getJSONArray("orderItemList");
				List<AdvertItem> dataList = null;
				// An empty or missing item list leaves dataList null, and that null is what gets
				// set as the data.
				if (jsonArray != null && jsonArray.length() > 0) {
					dataList = new ArrayList<AdvertItem>();
					// orderrpro中的信息
					AdvertItem tempAdvertItem = new AdvertItem();
					tempAdvertItem.orderId = joTemp.has("orderId") ? joTemp
							.getString("orderId") : null;
					tempAdvertItem.orderDate = joTemp.has("orderDate") ? joTemp
							.getString("orderDate") : null;
					tempAdvertItem.statusTime = joTemp.has("autoHandleTime") ? joTemp
							.getString("autoHandleTime") : null;
					tempAdvertItem.totalFee = joTemp.has("totalFee") ? joTemp
							.getDouble("totalFee") : 0;
					tempAdvertItem.orderStatus = joTemp.has("status") ? joTemp
							.getInt("status") : 0;
					tempAdvertItem.payStatus = joTemp.has("payStatus") ? joTemp
							.getInt("payStatus") : 0;
					tempAdvertItem.lpStatus = joTemp.has("lpStatus") ? joTemp
							.getInt("lpStatus") : 0;
					tempAdvertItem.address = joTemp.has("address") ? joTemp
							.getString("address") : null;
					tempAdvertItem.traderName = joTemp.has("nickName") ? joTemp
							.getString("nickName") : null;
					tempAdvertItem.description = joTemp.has("exp") ? joTemp
							.getString("exp") : null;
					tempAdvertItem.reply = joTemp.has("auditReply") ? joTemp
							.getString("auditReply") : null;
					AdvertItem advertItem = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each row starts from the template's copy() and then gets its item fields
						// from parseOrderItem, which returns null if a field has the wrong type;
						// that null is what gets added.
						advertItem = tempAdvertItem.copy();
						// 商品项的信息
						advertItem = parseOrderItem(
								jsonArray.getJSONObject(i), advertItem);
						dataList.add(advertItem);
					}
				}
				response.setData(dataList);
			}
		} catch (JSONException e) {
			Logger.errorWithException("OrdersProcessor",
					"parseOrderDetailResult excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * 解析取消理由列表
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private static void parseCancelReasonListResult(String requestData,
			Response response) {
		// Used for code 96016. Each entry of data.result becomes an IdStringInfo, with id from
		// dictionaryId (0 if absent) and name from name ("" if absent).
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
			if (code == 0 && jsonObject.has("data")) {
				JSONObject jsonOb = jsonObject.getJSONObject("data");
				// Without a result array the method returns with code and message set but no data.
				if (jsonOb == null || !jsonOb.has("result")) {
					return;
				}
				JSONArray jsonArray = jsonOb.getJSONArray("result");
				List<IdStringInfo> dataList = new ArrayList<IdStringInfo>();
				// An empty array still yields an empty list, not null.
				if (jsonArray != null && jsonArray.length() > 0) {
					IdStringInfo idStringInfo = null;
					JSONObject jo;
					for (int i = 0; i < jsonArray.length(); i++) {
						jo = jsonArray.getJSONObject(i);
						idStringInfo = new IdStringInfo();
						idStringInfo.id = jo.has("dictionaryId") ? jo
								.getInt("dictionaryId") : 0;
						idStringInfo.name = jo.has("name") ? jo
								.getString("name") : "";
						dataList.add(idStringInfo);
					}
				}
				response.setData(dataList);
			}
		} catch (JSONException e) {
			Logger.errorWithException("OrdersProcessor",
					"parseCancelReason excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * 解析订单列表
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private void parseOrderListResult(String requestData,
			Response response) {
		// Starts true and turns false only when a non-empty result array arrives. The response
		// data is then 0 when rows were received and 1 otherwise, including on a nonzero code or a
		// JSON error.
		boolean hasData = true;
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
			if (code == 0 && jsonObject.has("data")) {
				// data is read as text and parsed again into an object.
				String s = jsonObject.getString("data");
				JSONObject jo = new JSONObject(s);
				UHomePrefs uHomePrefs = UHomePrefs.getInstance(context);
				// 下拉刷新
				try {
					if (!(""
							.equals(jo.getString("requestTime")))) {
						uHomePrefs
								.setAllOrdersLastRefleshIssuetime(jo
										.getString("requestTime"));
					}
				} catch (Exception e) {
					Logger.debug("OrdersProcessor", e.getMessage());
				}
				// 更多请求时间
				try {
					if (!(""
							.equals(jo.getString("moreTime")))) {
						uHomePrefs.setAllOrdersLastScrollIssuetime(jo
								.getString("moreTime"));
					}
				} catch (Exception e) {
					Logger.debug("OrdersProcessor", e.getMessage());
				}
				Logger.debug("OrdersProcessor",
						"下拉刷新请求时间:"
								+ uHomePrefs.getAllOrdersLastRefleshIssuetime());
				Logger.debug(
						"OrdersProcessor",
						"更多请求时间:"
								+ uHomePrefs
										.getAllOrdersLastScrollIssuetime());
				// Server-side deletions are applied before the new rows are upserted.
				if (jo.has("deleteIds")) {
					removeDeletedOrders(jo.getJSONArray("deleteIds"));
				}
				if (jo.has("result")) {
					JSONArray jsonArray = (JSONArray) jo.get("result");
					if (jsonArray != null && jsonArray.length() > 0) {
						hasData = false;
						JSONObject jsonOb = null;
						// 将每个订单写入数据库
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonOb = jsonArray.getJSONObject(i);
							// One AdvertItem per order is reused for every line item: the
							// order-level fields are set once, and the item-level fields are
							// overwritten on each inner pass before the write.
							AdvertItem items = new AdvertItem();
							items.orderId = jsonOb.has("orderId") ? jsonOb
									.getString("orderId") : "";
							items.orderDate = jsonOb.has("orderDate") ? jsonOb
									.getString("orderDate") : "";
							items.totalFee = jsonOb.has("totalFee") ? jsonOb
									.getDouble("totalFee") : 0;
							items.orderStatus = jsonOb.has("status") ? jsonOb
									.getInt("status") : 0;
							items.payStatus = jsonOb.has("payStatus") ? jsonOb
									.getInt("payStatus") : 0;
							items.lpStatus = jsonOb.has("lpStatus") ? jsonOb
									.getInt("lpStatus") : 0;
							items.traderName = jsonOb.has("nickName") ? jsonOb
									.getString("nickName") : "";
							items.specName = jsonOb.has("specName") ? jsonOb
									.getString("specName") : "";
							// 订单的具体信息
							if (jsonOb == null || !jsonOb.has("orderItemList")) {
								continue;
							}
							JSONArray jarray = jsonOb
									.getJSONArray("orderItemList");
							if (jarray == null || jarray.length() <= 0) {
								continue;
							}
							JSONObject objectTpm;
							for (int j = 0; j < jarray.length(); j++) {
								objectTpm = jarray.getJSONObject(j);
								items.orderItemId = objectTpm.has("orderItemId") ? objectTpm
										.getInt("orderItemId") : 0;
								items.quantity = objectTpm.has("ofrQuantity") ? objectTpm
										.getInt("ofrQuantity") : 0;
								items.salePrice = objectTpm.has("salePrice") ? objectTpm
										.getDouble("salePrice") : 0;
								items.offerName = objectTpm.has("offerName") ? objectTpm
										.getString("offerName") : "";
								items.mainImage = objectTpm.has("mainImage") ? objectTpm
										.getString("mainImage") : null;
								// Only the first of several comma-separated images is kept, e.g.
								// "a.jpg,b.jpg" becomes "a.jpg".
								if (!(StringUtils.isEmpty(items.mainImage))
										&& items.mainImage.indexOf(",") != -1) {
									items.mainImage = items.mainImage.substring(0,
											items.mainImage.indexOf(","));
								}
								// The item's specName replaces the order-level one, and becomes
								// null when the item has none.
								items.specName = objectTpm.has("specName") ? objectTpm
										.getString("specName") : null;
								// Upsert keyed by orderItemId, so each line item is one row. Items
								// without orderItemId get 0 and all share that key.
								if (this.orderDbManager
										.isOrderExist(items.orderItemId)) {
									this.orderDbManager.updateOrder(items);
								} else {
									this.orderDbManager.insertOrder(items);
								}

							}
						}
					}
				}
			}
			// Reached only when no JSONException was thrown; the catch sets 1 instead.
			response.setData(hasData ? 1 : 0);
		} catch (JSONException e) {
			response.setData(1);
			Logger.errorWithException("OrdersProcessor",
					"parseOrderListResult excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * 解析操作结果
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private void parseOperaOrderResult(Task request, String requestData,
			Response response) {
		// Only on code 0 does the server change get mirrored locally. The shape of the task data
		// depends on the code: 96012 and 96015 carry a map with "orderId", while 96013 and 96014
		// carry the order id string. This must match what buildUrl and buildBody expect.
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
			if (code == 0) {
				switch (request.getPriority()) {
				case 96012:
					HashMap<String, Object> requestDataMap = (HashMap<String, Object>) request
							.getData();
					this.orderDbManager.cancelOrder((String) requestDataMap
							.get("orderId"));
					break;
				case 96013:
					String orderId = (String) request.getData();
					this.orderDbManager.confirmOrder(orderId);
					break;
				case 96014:
					String cmdDeleteRequestData = (String) request.getData();
					this.orderDbManager.deleteOrder(cmdDeleteRequestData);
					break;
				case 96015:
					HashMap<String, Object> requestDataApplyReturmMap = (HashMap<String, Object>) request
							.getData();
					this.orderDbManager
							.applyReturn((String) requestDataApplyReturmMap
									.get("orderId"));
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			Logger.errorWithException("OrdersProcessor",
					"parseOperaOrderResult excetion", e);
			response.setCode(4003);
		}

	}

	/**
	 * 解析插入订单（确认下单）结果
	 * 
	 * @param requestData所需数据
	 *            response:响应数据
	 */
	private void parseInsertOrderResult(Task request, String requestData,
			Response response) {
		// Used for codes 96010 and 96011; these replies give only a code and message, and nothing
		// is stored.
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			int code = jsonObject.getInt("code");
			String message = jsonObject.getString("message");
			response.setCode(code);
			response.setMessage(message);
		} catch (JSONException e) {
			Logger.errorWithException("OrdersProcessor",
					"parseInsertOrderResult excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Writes the item-level fields into the given item and returns it. kind comes from gbType and
	 * id from offerId, and a missing specName becomes "" here. On a JSONException it returns null
	 * with the fields partly set.
	 */
	private static AdvertItem parseOrderItem(JSONObject jo, AdvertItem item) {
		try {
			item.orderItemId = jo.has("orderItemId") ? jo.getInt("orderItemId") : 0;
			item.quantity = jo.has("ofrQuantity") ? jo.getInt("ofrQuantity") : 0;
			item.salePrice = jo.has("salePrice") ? jo.getDouble("salePrice") : 0;
			item.offerName = jo.has("offerName") ? jo.getString("offerName") : null;
			item.kind = jo.has("gbType") ? jo.getInt("gbType") : 0;
			item.specId = jo.has("specId") ? jo.getInt("specId") : 0;
			item.specName = jo.has("specName") ? jo.getString("specName") : "";
			item.id = jo.has("offerId") ? jo.getInt("offerId") : 0;
			item.mainImage = jo.has("mainImage") ? jo.getString("mainImage") : null;
			// 多张图片以','分割，取第一张
			if (!(StringUtils.isEmpty(item.mainImage)) && item.mainImage.indexOf(",") != -1) {
				item.mainImage = item.mainImage.substring(0, item.mainImage.indexOf(","));
			}
		} catch (JSONException je) {
			return null;
		}
		return item;
	}
	
	
	/**
	 * Builds one ChoiceItem per cart in a seller entry. The seller-level nickName and sellerId are
	 * copied into each item's url and code. Cart fields map as oid to type, gbName to title,
	 * mainImage to image, salePrice to price, nums to score, and specName to remark. No
	 * shoppingCarts gives an empty list, and a JSONException goes up to the caller, which sets
	 * 4003.
	 */
	private static List<ChoiceItem> parseShoppingCarts(JSONObject jo) throws JSONException{
		List<ChoiceItem> dataList = new ArrayList<ChoiceItem>();
		ChoiceItem choiceItem;
		JSONObject j;
		if (jo.has("shoppingCarts")) {
			 JSONArray jArray = jo.getJSONArray("shoppingCarts");
			 for (int i = 0; i < jArray.length(); i++) {
				 choiceItem = new ChoiceItem();
				 if (jo.has("nickName")) {
						choiceItem.url = jo.getString("nickName");
					}
				 if (jo.has("sellerId")) {
						choiceItem.code = jo.getInt("sellerId");
					}
				 j = jArray.getJSONObject(i);
				 if (j.has("oid")) {
						choiceItem.type = j.getInt("oid");
					}
					if (j.has("gbName")) {
						choiceItem.title = j.getString("gbName");
					}
					if (j.has("mainImage")) {
						choiceItem.image = j.getString("mainImage");
						if (!(StringUtils.isEmpty(choiceItem.image))
								&& choiceItem.image.indexOf(",") != -1) {
							choiceItem.image = choiceItem.image.substring(0,
									choiceItem.image.indexOf(","));
						}
					}
					if (j.has("salePrice")) {
						choiceItem.price = j.getDouble("salePrice");
					}
					if (j.has("nums")) {
						choiceItem.score = j.getInt("nums");
					}
					if (j.has("specName")) {
						choiceItem.remark = j.getString("specName");
					}
				 dataList.add(choiceItem);
			}
			 
		}
		
		return dataList;
	}

	/**
	 * Deletes each listed id from the local table. optString turns numeric ids into text and gives
	 * "" for an entry it cannot read. A null or empty array does nothing.
	 */
	private void removeDeletedOrders(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			String orderId = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				orderId = jsonArray.optString(i);
				this.orderDbManager.deleteOrder(orderId);
			}
		}

	}

	/**
	 * URL-encodes the text form of the value, so "A B" becomes "A+B" and null becomes "null". If
	 * UTF-8 is unsupported, the raw text is returned.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * synchronized so that two first calls at the same time cannot build two instances.
	 */
	public static synchronized OrdersProcessor getInstance() {
		if (null == instance) {
			instance = new OrdersProcessor(TaskExecutor.getExecutor());
		}
		return instance;
	}

	@Override
	public final Runnable newTask(Task request) {
		return new RequestRunnable(this, request);
	}

	/**
	 * 创建 Http Method(GET or POST or ...)
	 *
	 * @param cmd
	 * @param task
	 *            请求参数
	 * @return Http method
	 */
	@Override
	public final String getHttpMethod(int cmd, Object task) {
		// Codes 96001, 96002, 96007, 96008 and 96016 use GET, and cancel (96012) uses DELETE.
		// Every other code, including 96009, which shares the confirm.json path with 96008, uses
		// POST.
		String methed;
		switch (cmd) {
		case 96001:
		case 96002:
		case 96007:
		case 96008:
		case 96016:
			methed = "GET";
			break;
		case 96012:
			methed = "DELETE";
			break;
		default:
			methed = "POST";
			break;
		}
		return methed;

	}

	/**
	 * 创建请求URL
	 *
	 * @param cmd
	 * @param task
	 *            请求参数
	 * @return
	 */
	@Override
	public final String buildUrl(int cmd, Object task) {
		// Endpoint paths are appended to this base. An exception, for example from a null stored
		// time in URLEncoder.encode, is only logged, and the URL built so far is returned.
		String url = "http://www.shop-service.example/";
		try {
			switch (cmd) {
			case 96001:
				url += "ecommerce/order/list.json?requestTime="
						+ URLEncoder.encode(UHomePrefs.getInstance(context)
								.getAllOrdersLastRefleshIssuetime(), "utf-8");
				break;
			case 96002:
				url += "ecommerce/order/list.json?moreTime="
						+ URLEncoder.encode(UHomePrefs.getInstance(context)
								.getAllOrdersLastScrollIssuetime(), "utf-8");
				break;
			case 96007:
				url += "ecommerce/order/"
						+ ((Task) task).getData() + ".json";
				break;
			case 96008:
				url += "ecommerce/shoppingCart/confirm.json?oids="
						+ ((Task) task).getData();
				break;
			case 96009:
				url += "ecommerce/shoppingCart/confirm.json";
				break;
			case 96016:
				url += "common/findDictionaryInfo.json?code=RETURN_CODE";
				break;
			case 96010:
				url += "ecommerce/order/submit.json";
				break;
			case 96011:
				url += "ecommerce/order/submitForFast.json";
				break;
			case 96012:

				// The task data is a map holding orderId and reasonId, e.g. 55 and 3 give
				// ecommerce/order/55.json?returnId=3.
				HashMap<String, Object> cancelMap = (HashMap<String, Object>) ((Task) task)
						.getData();

				url += "ecommerce/order/"
						+ cancelMap.get("orderId") + ".json?";
				url += "returnId=" + cancelMap.get("reasonId");
				break;
			case 96013:
			case 96014:
			case 96015:
				// These three codes share one endpoint; the body's status value tells them apart.
				url += "ecommerce/order/updateStatus";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.debug("OrdersProcessor", "getUrl:" + e.getMessage());
		}
		return url;
	}

	/**
	 * 创建请求参数
	 *
	 * @param cmd
	 * @param task
	 *            请求参数
	 * @return
	 */
	@Override
	public final HttpEntity buildBody(int cmd, Object task) {
		// Builds a form-style body. Only address and description texts pass through encodeParam,
		// and other values are appended as they are. Codes not listed get an empty body.
		HttpEntity httpEntity = null;
		try {
			StringBuilder stringBuilder = new StringBuilder();
			HashMap<String, Object> dataMap;
			switch (cmd) {
			// Each description adds an indexed pair, e.g. two sellers give orderDTO[0].sellerId,
			// orderDTO[0].desc, orderDTO[1].sellerId and orderDTO[1].desc.
			case 96010:
				dataMap = (HashMap<String, Object>) ((Task) task).getData();
				stringBuilder.append("oids=").append(dataMap.get("oids"));
				stringBuilder.append("&address=").append(encodeParam(dataMap.get("address")));
				if (dataMap.containsKey("descList")) {
					ArrayList<ChoiceItem> descList = (ArrayList<ChoiceItem>) dataMap
							.get("descList");
					ChoiceItem choiceItem;
					for (int i = 0; i < descList.size(); i++) {
						choiceItem = descList.get(i);
						stringBuilder.append("&orderDTO[").append(i)
								.append("].sellerId=").append(choiceItem.code);
						stringBuilder.append("&orderDTO[").append(i)
								.append("].desc=").append(encodeParam(choiceItem.name));
					}
				}
				break;
			case 96011:
				dataMap = (HashMap<String, Object>) ((Task) task).getData();
				// Single-offer submit; only the first description is sent, as exp.
				stringBuilder.append("gbId=").append(dataMap.get("gbId"));
				stringBuilder.append("&specId=").append(dataMap.get("specId"));
				stringBuilder.append("&nums=").append(dataMap.get("nums"));
				stringBuilder.append("&address=").append(encodeParam(dataMap.get("address")));
				if (dataMap.containsKey("descList")) {
					ArrayList<ChoiceItem> descList = (ArrayList<ChoiceItem>) dataMap
							.get("descList");
					if (descList.size() > 0) {
						stringBuilder.append("&exp=").append(encodeParam(descList.get(0).name));
					}
				}
				break;
			// 96013 sends status 2, 96014 status 5 and 96015 status 7. Only 96015 fills returnId,
			// from the map's reasonId.
			case 96013:
				stringBuilder.append("orderId=").append(((Task) task).getData());
				stringBuilder.append("&status=2");
				stringBuilder.append("&returnId=");
				break;
			case 96015:
				dataMap = (HashMap<String, Object>) ((Task) task).getData();
				stringBuilder.append("orderId=").append(dataMap.get("orderId"));
				stringBuilder.append("&status=7");
				stringBuilder.append("&returnId=").append(dataMap.get("reasonId"));
				break;
			case 96014:
				stringBuilder.append("orderId=").append(((Task) task).getData());
				stringBuilder.append("&status=5");
				stringBuilder.append("&returnId=");
				break;
			case 96009:
				dataMap = (HashMap<String, Object>) ((Task) task).getData();
				stringBuilder.append("gbId=").append(dataMap.get("gbId"));
				stringBuilder.append("&specId=").append(dataMap.get("specId"));
				stringBuilder.append("&nums=").append(dataMap.get("nums"));
				break;
			default:
				break;
			}
			Logger.debug("OrdersProcessor", "getBody:"
					+ stringBuilder.toString());
			// If the charset is rejected, the exception is printed and null is returned as the
			// entity.
			httpEntity = new StringEntity(stringBuilder.toString(),
					"UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * 解析服务器返回的数据
	 *
	 * @param task
	 *            请求参数
	 * @param response
	 *            需要返回给界面的数据，域（Field）data即为取得的数据
	 */
	@Override
	protected final void parseResponse(Task task, String requestData,
			Response response) {
		// Codes 96003 to 96006 never reach this switch, because RequestRunnable serves them
		// through loadLocalOrders.
		switch (task.getPriority()) {
		// 下拉刷新、加载更多订单列表
		case 96001:
		case 96002:
			parseOrderListResult(requestData, response);
			break;
		// 订单状态操作
		case 96012:
		case 96013:
		case 96014:
		case 96015:
			parseOperaOrderResult(task, requestData, response);
			break;
		case 96007:
			parseShpOrderDetailResult(requestData, response);
			break;
		case 96008:
		case 96009:
			parseShpOrderListResult(requestData, response);
			break;
		// 提交订单
		case 96010:
		case 96011:
			parseInsertOrderResult(task, requestData, response);
			break;
		case 96016:
			parseCancelReasonListResult(requestData, response);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the local table, using the task's code as the selector. The response has code 0 and
	 * the rows, or -1 after any exception. It is delivered in finally, so the caller gets a
	 * response either way.
	 */
	protected final void loadLocalOrders(Task request) {
		Response response = new Response();
		try {
			response.setCode(0);
			response.setData(this.orderDbManager.queryOrders(request
					.getPriority()));
		} catch (Exception e) {
			response.setCode(-1);
		} finally {
			this.deliverResponse(request, response);
		}

	}

}
