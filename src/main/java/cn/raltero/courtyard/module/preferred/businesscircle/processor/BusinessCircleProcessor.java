/*
 * Sends the community-merchant requests for numbered task priorities and writes the parsed replies
 * into three local stores (merchants, items, orders). getUrl, getRequestMethod and getBody
 * describe the request for a priority, and processRespContent routes the reply body to a parser
 * chosen by the same priority. Syncing runs in two steps: an id-list priority (94002, 94003,
 * 94008) compares server id/version pairs with local ones, deletes local rows the server no longer
 * lists and returns a comma-joined id string. A list priority (94001, 94004, 94007) posts such ids
 * as "ids=" and upserts each returned record. Each parser copies code and message into the
 * Response and sets code 4003 when the JSON cannot be read.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.model.ShopDetail;
import cn.raltero.courtyard.module.preferred.businesscircle.db.DiscountDbAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.db.OrderDbAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.db.SellerDbAdapter;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BusinessCircleProcessor extends BaseProcessor {

	private static final String TAG = "BusinessCircleProcessor";
	
	/**
	 * Created lazily by getInstance; being synchronized, that method builds at most one processor.
	 */
	private static BusinessCircleProcessor instance;
	
	/**
	 * The context and the three stores are package-private because ProcessTask reads them directly
	 * to answer local queries.
	 */
	Context context;
	
	DiscountDbAdapter itemStore;
	
	OrderDbAdapter orderStore;
	
	SellerDbAdapter merchantStore;
	
	private BusinessCircleProcessor(Executor executor, Context context) {
		super(executor);
		
		this.context = context;
		
		// All three stores come from their own getInstance with the same context, so every parser
		// and ProcessTask share them.
		itemStore = DiscountDbAdapter.getInstance(this.context);
		orderStore = OrderDbAdapter.getInstance(this.context);
		merchantStore = SellerDbAdapter.getInstance(this.context);
	}

	public static synchronized BusinessCircleProcessor getInstance() {
		if(instance == null) {
			instance = new BusinessCircleProcessor(TaskExecutor.getExecutor(),
					UHomeApp.getInstance());
		}
		return instance;
	}
	
	@Override
	public String getRequestMethod(int priority, Object data) {
		// POST is used for the three batch-fetch priorities and the two order submissions, which
		// are also the priorities getBody fills. Every other priority uses GET.
		String result = "GET";

		switch (priority) {
		case 94001:
		case 94004:
		case 94007:
		case 94009:
		case 94010:
			result = "POST";
			break;
		default:
			result = "GET";
		}
		return result;
	}

	@Override
	public Runnable createRunnable(Task task) {
		return new ProcessTask(this, task);
	}
	
	@Override
	protected void processRespContent(Task request, String responseBody, Response response) {
		Logger.debug(TAG, "processRespContent");
		
		// Priorities 94011-94015 are answered locally by ProcessTask and never reach this switch.
		// The three id-list priorities share one parser, which uses the priority to pick the local
		// store to compare against.
		switch(request.getPriority()) {
		case 94001:
			parseSellerSummaryList(responseBody, response);
			break;
			
		case 94005:
			parseSellerDetail(responseBody, response);
			break;
			
		case 94004:
			parseDiscountSummaryList(responseBody, response);
			break;
			
		case 94006:
			parseDiscountDetail(responseBody, response);
			break;
			
		case 94007:
			parseOrderList(responseBody, response);
			break;
			
		case 94002:
			parseIdList(responseBody, response, 94002);
			break;
			
		case 94003:
			parseIdList(responseBody, response, 94003);
			break;
			
		case 94008:
			parseIdList(responseBody, response, 94008);
			break;
			
		case 94009:
			parseAddOrder(responseBody, response);
			break;
			
		case 94010:
			parseOrderOperation(responseBody, request, response);
			break;
		}
	}

	@Override
	public String getUrl(int priority, Object data) {
		// Each priority appends its own path to this base, and an unknown priority returns the
		// bare base. data must be the Task, because it is cast even when the path does not use it.
		String result = "https://www.neighborhood.example/";
		Task task = (Task) data;

		switch (priority) {

		case 94005:
			// For 94005 and 94006 the Task data must be an Integer sid. For example, 42 gives
			// merchant-detail.json?merchantSid=42.
			result = result
					+ "rest-api/v1/community-merchant/merchant-detail.json?merchantSid="
					+ (Integer) task.getData();
			break;
		case 94001:
			result = result
					+ "rest-api/v1/community-merchant/new-merchant-list.json";
			break;
		case 94004:
			result = result
					+ "rest-api/v1/community-merchant/new-item-list.json";
			break;
		case 94006:
			result = result
					+ "rest-api/v1/community-merchant/item-detail.json?itemSid="
					+ (Integer) task.getData();
			break;
		case 94002:
			result = result
					+ "rest-api/v1/community-merchant/merchant-ids.json";
			break;
		case 94003:
			result = result
					+ "rest-api/v1/community-merchant/merchant-item-ids.json";
			break;
		case 94008:
			result = result
					+ "rest-api/v1/community-merchant/my-order-ids.json";
			break;
		case 94007:
			result = result
					+ "rest-api/v1/community-merchant/new-my-order-list.json";
			break;
		case 94009:
			result = result
					+ "rest-api/v1/community-merchant/submit-order.json";
			break;
		case 94010:
			result = result
					+ "rest-api/v1/community-merchant/submit-order-evaluate.json";
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public HttpEntity getBody(int priority, Object data) {

		// entity stays null only if the UTF-8 charset is rejected. A priority without a case below
		// still gets an entity, with an empty body.
		HttpEntity entity = null;

		try {
			Task task = (Task) data;
			Object requestData = task.getData();
			StringBuilder result = new StringBuilder();

			switch (priority) {
			case 94001:
			case 94004:
			case 94007:
				// requestData must be a String and is sent unchanged after "ids=", in the same
				// comma-joined form that compareIdList builds, e.g. ids=3,7,9.
				result.append("ids=" + ((String) requestData));
				break;
			case 94009:	
				// Each map value is appended in its string form, and a missing key appends the
				// text null.
				HashMap params = (HashMap) requestData;
				result.append("itemSid=" + params.get("itemSid"));
				result.append("&merchantSid=" + params.get("merchantSid"));
				result.append("&quantity=" + params.get("quantity"));
				result.append("&price=" + params.get("price"));
				result.append("&orderType=" + params.get("orderType"));
				break; 
			case 94010:
				params = (HashMap) requestData;
				// Both values are cast to String. A non-String value throws ClassCastException,
				// which this catch does not handle.
				result.append("orderSid=" + (String) params.get("orderSid"));
				result.append("&evaluate=" + (String) params.get("evaluate"));
				break;
			}
			Logger.debug(TAG, "请求参数：" + result.toString());
			String body = "";
			body = result.toString();
			entity = new StringEntity(body, HTTP.UTF_8);
			Logger.debug(TAG, "getBody");
		} catch (UnsupportedCharsetException e) {
			Logger.debugWithException(TAG,
					"getBody UnsupportedEncodingException", e);
		}

		return entity;
	}

	/**
	 * On code 0, upserts each merchant by its sid and sets the Response data to the number of
	 * merchants newly inserted. For example, 5 entries of which 2 are already stored gives 3. Rows
	 * written before a JSON error stay in the store even though the code becomes 4003.
	 */
	private void parseSellerSummaryList(String responseBody, Response response) {
		try {
			int updatedCount = 0;
			JSONObject responseObj = null;
			int code;
			String message;

			responseObj = new JSONObject(responseBody);
			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if (0 == code) {
				if (responseObj.has("data")) {
					DetailInfo remark = null;
					JSONArray remarkList = responseObj.getJSONArray("data");
					JSONObject remarkObj = null;
					for (int i = 0; i < remarkList.length(); i++) {
						remarkObj = (JSONObject) remarkList.opt(i);
						remark = parseMerchantSummary(remarkObj);
						if (merchantStore.isExistSeller(remark
								.getCode())) {
							merchantStore.updateSeller(remark);
						} else {
							updatedCount += 1;
							merchantStore.insertSeller(remark);
						}
					}
				}
			}

			// Set even when the code is non-zero, in which case the count is 0.
			response.setData(updatedCount);
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedSellerListData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * The Response data is the parsed merchant, or null when the code is non-zero or there is no
	 * "data". parseMerchantDetail also inserts any of the merchant's items not yet stored.
	 */
	private void parseSellerDetail(String responseBody, Response response) {
		try {
			JSONObject responseObj = new JSONObject(responseBody);
			int code = responseObj.getInt("code");
			String message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);
			Object data = null;

			if (0 == code) {
				if (responseObj.has("data")) {
					DetailInfo sellerDetail = parseMerchantDetail(responseObj.getJSONObject("data"));
					data = sellerDetail;
					if (merchantStore.isExistSeller(sellerDetail.getCode())) {
						merchantStore.updateSeller(sellerDetail);
					} else {
						merchantStore.insertSeller(sellerDetail);
					}
				}
			}
			response.setData(data);
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedSellerDetailData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Follows the same upsert-and-count pattern as the merchant list, but for items keyed by item
	 * sid.
	 */
	private void parseDiscountSummaryList(String responseBody, Response response) {
		try {
			int updateCount = 0;
			JSONObject responseObj = null;
			int code;
			String message;

			responseObj = new JSONObject(responseBody);
			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if (0 == code) {
				if (responseObj.has("data")) {
					ShopDetail item = null;
					JSONArray itemList = responseObj.getJSONArray("data");
					JSONObject itemObj = null;
					for (int i = 0; i < itemList.length(); i++) {
						itemObj = (JSONObject) itemList.opt(i);
						item = parseItemSummary(itemObj);
						// getType holds the item sid, which parseItemSummary stores with setType.
						if (itemStore.isExistDiscount(item.getType())) {
							itemStore.update(item);
						} else {
							updateCount += 1;
							itemStore.insert(item);
						}
					}
				}
			}

			response.setData(updateCount);
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedDiscountListData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * The Response data is the parsed item, or null. parseItemDetail also overwrites the embedded
	 * merchant through updateSeller.
	 */
	private void parseDiscountDetail(String responseBody, Response response) {
		try {
			JSONObject responseObj = new JSONObject(responseBody);
			int code = responseObj.getInt("code");
			String message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);
			Object data = null;

			if (0 == code) {
				if (responseObj.has("data")) {
					ShopDetail item = parseItemDetail(responseObj.getJSONObject("data"));
					data = item;
					if (itemStore.isExistDiscount(item.getType())) {
						itemStore.update(item);
					} else {
						itemStore.insert(item);
					}
				}
			}

			response.setData(data);
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedSellerDetailData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * Orders are upserted by sid, and the Response data counts the newly inserted ones.
	 */
	private void parseOrderList(String responseBody, Response response) {
		try {
			int updateCount = 0;
			JSONObject responseObj = null;
			int code;
			String message;

			responseObj = new JSONObject(responseBody);
			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if (0 == code) {
				if (responseObj.has("data")) {
					AdvertStat order = null;
					JSONArray orderList = responseObj.getJSONArray("data");
					JSONObject orderObj = null;
					for (int i = 0; i < orderList.length(); i++) {
						orderObj = (JSONObject) orderList.opt(i);
						order = parseOrderSummary(orderObj);
						if (orderStore.isExistOrder(order.getSid())) {
							orderStore.update(order);
						} else {
							updateCount += 1;
							orderStore.insert(order);
						}
					}
				}
			}

			response.setData(updateCount);
		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedOrderListData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * With code 0 and a "data" key, a non-empty array is compared against local ids and the
	 * resulting IdSyncResult becomes the data. An empty array means the server lists nothing, so
	 * the matching store is cleared and the data is null. With a non-zero code or no "data", the
	 * data is never set.
	 */
	private void parseIdList(String responseBody, Response response,
			int priority) {
		try {
			JSONObject responseObj = new JSONObject(responseBody);
			int code;
			String message;

			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if (0 == response.getCode()) {
				if (responseObj.has("data")) {
					JSONArray idList = responseObj.getJSONArray("data");

					if (idList != null && idList.length() > 0) {
						switch (priority) {
						case 94002:
							response.setData(compareIdList(idList,
									merchantStore.getSellerIds(),
									94002));
							break;
						case 94003:
							response.setData(compareIdList(idList,
									itemStore.queryJustDiscountIds(),
									94003));
							break;
						case 94008:
							response.setData(compareIdList(idList,
									orderStore.queryOrderIds(),
									94008));
							break;
						}
					} else {
						switch (priority) {
						case 94002:
							// Clearing merchants also clears items, as compareIdList does when it
							// deletes a merchant's items along with the merchant.
							merchantStore.deleteAll();
							itemStore.deleteAll();
							break;
						case 94003:
							itemStore.deleteAll();
							break;
						case 94008:
							orderStore.deleteAll();
							break;
						}
						response.setData(null);
					}
				}
			}

		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedIdListData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * On code 0, the evaluation is recorded locally using the same orderSid/evaluate map that
	 * getBody sent. This parser never sets the Response data.
	 */
	private void parseOrderOperation(String responseBody,
			Task request, Response response) {
		try {
			JSONObject responseObj = null;
			int code;
			String message;

			responseObj = new JSONObject(responseBody);
			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			if (0 == code) {
				HashMap<String, String> requestData = (HashMap<String, String>) request
						.getData();
				orderStore.markEvaluated(requestData.get("orderSid"),
						requestData.get("evaluate"));
			}

		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedAddOrderData excetion", e);
			response.setCode(4003);
		}
	}

	/**
	 * The "data" string is read whatever the code is. A reply without it throws, so a code already
	 * set from the body is replaced by 4003.
	 */
	private void parseAddOrder(String responseBody, Response response) {
		try {
			JSONObject responseObj = null;
			int code;
			String message;

			responseObj = new JSONObject(responseBody);
			code = responseObj.getInt("code");
			message = responseObj.getString("message");
			response.setCode(code);
			response.setMessage(message);

			response.setData((Object) responseObj.getString("data"));

		} catch (JSONException e) {
			Logger.errorWithException(TAG, "parsedAddOrderData excetion", e);
			response.setCode(4003);
		}
	}
	
	/**
	 * sid and version are required and throw; the other fields are optional. version is stored
	 * through setRank, pic1 through setPhone, and updatedDt through setState.
	 */
	private static DetailInfo parseMerchantSummary(JSONObject merchantObj)
			throws JSONException {
		
		DetailInfo merchant = new DetailInfo();
		
		merchant.setCode(merchantObj.getInt("sid"));
		merchant.setRank(merchantObj.getInt("version"));
		
		try {
			merchant.setTitle(merchantObj.getString("name"));
		} catch (Exception e) {
		}

		try {
			merchant.setPhone(merchantObj.getString("pic1"));
		} catch (Exception e) {
		}

		try {
			merchant.setAddress(merchantObj.getString("address"));
		} catch (Exception e) {
		}

		try {
			merchant.setState(merchantObj.getString("updatedDt"));
		} catch (Exception e) {
		}

		return merchant;
	}

	/**
	 * Every top-level field is optional, so a missing sid leaves the code at DetailInfo's default.
	 * Each item needs sid, name, itemType, status and updatedDt. A failing item stops the loop,
	 * setItems is then skipped, and items inserted earlier in the loop remain.
	 */
	private DetailInfo parseMerchantDetail(JSONObject merchantObj) {
		DetailInfo merchant = new DetailInfo();
		
		try {
			merchant.setCode(merchantObj.getInt("sid"));
		} catch (JSONException e) {
		}
		
		try {
			merchant.setTitle(merchantObj.getString("name"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setSubtitle(merchantObj.getString("tel1"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setAddress(merchantObj.getString("address"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setPhone(merchantObj.getString("pic1"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setEmail(merchantObj.getString("pic2"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setImage(merchantObj.getString("pic3"));
		} catch (Exception e) {
		}
	
		try {
			merchant.setDescription(merchantObj.getString("pic4"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setUrl(merchantObj.getString("pic5"));
		} catch (Exception e) {
		}
		
		try {
			merchant.setState(merchantObj.getString("updatedDt"));
		} catch (Exception e) {
		}
		
		try{
			List<ShopDetail> items = new ArrayList<ShopDetail>();
			JSONArray itemArray = merchantObj.getJSONArray("itemList");
			if (itemArray != null && itemArray.length() > 0){
				for(int i = 0; i < itemArray.length(); i++){
					JSONObject itemLevel2Object = (JSONObject) itemArray.opt(i);
					ShopDetail item = new ShopDetail();
					item.setType(itemLevel2Object.getInt("sid"));
					item.setTitle(itemLevel2Object.getString("name"));
					try {
						item.setPrice(itemLevel2Object.getDouble("retailPrice"));
					} catch (Exception e) {
					}
					try {
						item.setEmail(itemLevel2Object.getString("validEndTime"));
					} catch (Exception e) {
					}
					try {
						item.setWebsite(itemLevel2Object.getString("pic1"));
					} catch (Exception e) {
					}
					item.setCount(itemLevel2Object.getInt("itemType"));
					item.setRank(itemLevel2Object.getInt("status"));
					item.setTag(itemLevel2Object.getString("updatedDt"));
					
					// An item's status holds the sid of its merchant. ProcessTask uses it to look
					// up the merchant again.
					item.setStatus(merchant.getCode());
					items.add(item);
					// Only items not yet stored are inserted, and existing item rows are left
					// unchanged.
					if(!itemStore.isExistDiscount(item.getType())) {
						itemStore.insert(item);
					}
				}
			}
			
			merchant.setItems(items);	
		} catch (Exception e){
		}
		return merchant;
	}
	
	/**
	 * sid, name, version and updatedDt are required; version is stored through setTotal. The
	 * embedded merchantInfo becomes a partial merchant with only sid and address. It is inserted
	 * only when that sid is non-zero and not already stored, so an existing merchant row is never
	 * overwritten here.
	 */
	private ShopDetail parseItemSummary(JSONObject itemObj)
			throws JSONException {
		
		ShopDetail item = new ShopDetail();
		item.setType(itemObj.getInt("sid"));
		item.setTitle(itemObj.getString("name"));
		item.setTotal(itemObj.getInt("version"));
		
		try {
			item.setWebsite(itemObj.getString("pic1"));
		} catch (Exception e) {
		}
		
		try {
			item.setEmail(itemObj.getString("validEndTime"));
		} catch (Exception e) {
		}
		
		try {
			item.setCount(itemObj.getInt("itemType"));
		} catch (Exception e) {
		}
		
		item.setTag(itemObj.getString("updatedDt"));

		try {
			DetailInfo merchant = new DetailInfo();
			JSONObject merchantObj = (JSONObject) itemObj.getJSONObject("merchantInfo");
			merchant.setCode(merchantObj.getInt("sid"));
			merchant.setAddress(merchantObj.getString("address"));
			
			item.setStatus(merchant.getCode());
			item.setDetail(merchant);

			if (merchant.getCode() != 0) {
				if (!merchantStore.isExistSeller(merchant
						.getCode())) {
					merchantStore.insertSeller(merchant);
				}
			}
		} catch (Exception e) {
		}

		return item;
	}
	
	/**
	 * sid, name, status and updatedDt are required, and the remaining fields are optional. Several
	 * keys go to differently named setters: description to setAddress, remark to setCity,
	 * validStartTime to setPhone, isOrder to setLevel and isDispatch to setScore.
	 */
	private ShopDetail parseItemDetail(JSONObject itemObj) throws JSONException {
		ShopDetail item = new ShopDetail();
		
		item.setType(itemObj.getInt("sid"));
		item.setTitle(itemObj.getString("name"));
		
		try {
			item.setPrice(itemObj.getDouble("retailPrice"));
		} catch (Exception e) {
		}
		
		try {
			item.setWebsite(itemObj.getString("pic1"));
		} catch (Exception e) {
		}
		
		try {
			item.setDescription(itemObj.getString("pic2"));
		} catch (Exception e) {
		}
		
		try {
			item.setImage(itemObj.getString("pic3"));
		} catch (Exception e) {
		}
		
		try {
			item.setUrl(itemObj.getString("pic4"));
		} catch (Exception e) {
		}
		
		try {
			item.setRemark(itemObj.getString("pic5"));
		} catch (Exception e) {
		}

		try {
			item.setAddress(itemObj.getString("description"));
		} catch (Exception e) {
		}
		
		try {
			item.setCity(itemObj.getString("remark"));
		} catch (Exception e) {
		}
		
		try {
			item.setPhone(itemObj.getString("validStartTime"));
		} catch (Exception e) {
		}
		
		try {
			item.setEmail(itemObj.getString("validEndTime"));
		} catch (Exception e) {
		}
		
		try {
			item.setLevel(itemObj.getInt("isOrder"));
		} catch (Exception e) {
		}
		
		try {
			item.setCount(itemObj.getInt("itemType"));
		} catch (Exception e) {
		}
		
		try {
			item.setScore(itemObj.getInt("isDispatch"));
		} catch (Exception e) {
		}
		
		item.setRank(itemObj.getInt("status"));
		item.setTag(itemObj.getString("updatedDt"));
		
		// The merchant needs sid, name and updatedDt. If any of them fails, the item is returned
		// without a merchant and with status left unset.
		try {
			DetailInfo merchant = new DetailInfo();
			JSONObject merchantObj = (JSONObject) itemObj.getJSONObject("merchantInfo");
			merchant.setCode(merchantObj.getInt("sid"));
			merchant.setTitle(merchantObj.getString("name"));
			
			try {
				merchant.setSubtitle(merchantObj.getString("tel1"));
			} catch (Exception e) {
			}
			
			try {
				merchant.setAddress(merchantObj.getString("address"));
			} catch (Exception e) {
			}
			
			try {
				merchant.setPhone(merchantObj.getString("pic1"));
			} catch (Exception e) {
			}
			
			merchant.setState(merchantObj.getString("updatedDt"));
			
			item.setStatus(merchant.getCode());
			item.setDetail(merchant);

			// A merchant sid of 0 is skipped. Otherwise updateSeller is called without first
			// checking whether the merchant exists.
			if(merchant.getCode() != 0) {
				merchantStore.updateSeller(merchant);
			}
		} catch (Exception e) {
		}
		
		return item;
	}
	
	/**
	 * sid, createdDt, updatedDt, status, version and merchantName are required. The other fields
	 * are optional and fail silently. If name fails inside itemInfo, itemSid stays set but
	 * itemName and itemType do not.
	 */
	private static AdvertStat parseOrderSummary(JSONObject orderObj)
			throws JSONException {
		AdvertStat order = new AdvertStat();

		order.setSid(orderObj.getInt("sid"));
		order.setCreatedDt(orderObj.getString("createdDt"));
		order.setUpdatedDt(orderObj.getString("updatedDt"));
		order.setStatus(orderObj.getInt("status"));
		order.setVersion(orderObj.getInt("version"));
		order.setMerchantName(orderObj.getString("merchantName"));
		
		try{
			order.setEvaluate(orderObj.getInt("evaluate"));
		}catch(Exception e){}
		try{
			JSONObject itemObj = (JSONObject) orderObj.getJSONObject("itemInfo");
			order.setItemSid(itemObj.getInt("sid"));
			order.setItemName(itemObj.getString("name"));
			order.setItemType(itemObj.getInt("itemType"));
		}catch(Exception e){}
		
		try{
			JSONObject merchantObj = (JSONObject)orderObj.getJSONObject("merchantInfo");
			order.setMerchantTel(merchantObj.getString("tel1"));
		}catch(Exception e){}

		return order;
	}
	
	/**
	 * Builds the ids to fetch and deletes local rows the server has dropped. Example: server
	 * {1,v2},{2,v1},{4,v1} and local {1,v1},{2,v1},{3,v5}. Id 1 is newer and listed, 2 is
	 * unchanged and skipped, 4 is new and listed, and 3 is deleted. The result is ids "1,4" with
	 * hasDeleted true. localIds is changed in place.
	 */
	private IdSyncResult compareIdList(JSONArray serverIds,
			ArrayList<IdVersion> localIds, int priority) throws JSONException {
		JSONObject object = null;
		IdVersion serverId = null;
		boolean isListIsEmpty = false;

		StringBuilder idStr = new StringBuilder();
		IdSyncResult result = new IdSyncResult();

		if (localIds == null || localIds.size() == 0) {
			isListIsEmpty = true;
		}

		for (int i = 0; i < serverIds.length(); i++) {
			object = serverIds.getJSONObject(i);
			serverId = new IdVersion();

			try {
				// An entry missing id or version is logged and skipped, so it is neither fetched
				// nor counted as present.
				serverId.id = object.getInt("id");
				serverId.version = object.getInt("version");
			} catch (Exception e) {
				Logger.errorWithException(TAG, "serverLocalDbCompare exception", e);
				continue;
			}

			// With no local ids, every valid server id is listed for fetching.
			if (isListIsEmpty) {
				idStr.append(serverId.id).append(",");
				continue;
			}

			boolean existsInLocal = false;

			for (IdVersion localId : localIds) {
				if (localId.id == serverId.id) {
					// A local version equal to or newer than the server's is kept and not fetched
					// again.
					if (serverId.version > localId.version) {
						idStr.append(serverId.id).append(",");
						existsInLocal = true;
						// 如果服务器的版本大于本地版本，不从本地删除该数据
					} else {
						existsInLocal = true;
					}

					// Removing the matched entry leaves only unmatched rows for the deletion pass.
					// The break right after the removal stops the for-each before it reads the
					// list again. Because of this removal, an id the server lists twice is not
					// found the second time and is listed twice, e.g. "5,5".
					localIds.remove(localId);
					break;
				}
			}

			if (!existsInLocal) {
				idStr.append(serverId.id).append(",");
			}
		}

		// 如果localIds存在数据，那么这些数据在服务器端已经被删除，从本地删除此记录
		if (localIds != null && localIds.size() > 0) {
			// Deleting a merchant also deletes the items stored under its sid.
			for (IdVersion localId : localIds) {
				switch (priority) {
				case 94002:
					merchantStore.deleteById(localId.id);
					itemStore.deleteDiscountsBySeller(localId.id);
					break;
				case 94003:
					itemStore.deleteDiscount(localId.id);
					break;
				case 94008:
					orderStore.deleteOrder(localId.id);
					break;
				}
			}

			result.hasDeleted = true;
		}

		// Drops the trailing comma. ids stays unset when nothing needs fetching.
		if (idStr.length() > 0) {
			idStr.setLength(idStr.length() - 1);
			result.ids = idStr.toString();
		}

		return result;
	}
}
