/*
 * Turns pay tasks into HTTP calls and parses their JSON replies into Response objects, keyed by
 * the task priority, which acts as the request type (97001 to 97008). One shared instance runs
 * tasks on the common TaskExecutor pool. createRequestTask wraps each task in a PayRequestTask
 * that calls back into executeRequest. getUrl, getHttpMethod and buildRequestBody shape each
 * request, and parseResponse picks the parser. Every parser sets code 4003 when the JSON cannot be
 * read.
 */
package cn.raltero.courtyard.module.pay.request;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.core.request.BaseProcessor;
import cn.raltero.courtyard.module.model.ContactCard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家园生活缴费
 *
 */
public final class PayProcessor extends BaseProcessor {

	private static PayProcessor instance = null;

	/**
	 * 私有构造器
	 * 
	 * @param executor
	 *            请求执行器。
	 */
	private PayProcessor(Executor executor) {
		super(executor);
	}

	/**
	 * 工厂方法
	 * 
	 * @return 请求任务处理器。
	 */
	public synchronized static PayProcessor getInstance() {
		// Synchronized, so concurrent first calls still build only one processor.
		if (null == instance) {
			// 通过公共线程池来执行请求任务。
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new PayProcessor(executor);
		}

		return instance;
	}

	@Override
	public final Runnable createRequestTask(Task request) {
		// The runnable forwards only the eight pay types back to executeRequest.
		return new PayRequestTask(this, request);
	}

	@Override
	public final HttpEntity buildRequestBody(int method, Object args) {
		// Stays null for types other than 97001, 97002 and 97006, so those requests send no body;
		// it is also null when StringEntity throws.
		HttpEntity body = null;
		try {
			Task task = (Task) args;
			// HttpEntity for POST method
			switch (task.getPriority()) {
			case 97001:
			case 97002:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) task.getData();
				StringBuilder builder = new StringBuilder();
				// Builds a form-style body from four map keys; forwardUrl is also in the map but
				// is not sent. A null value appends as the text null: for example, paying account
				// items with no orderId gives acctItemIds=a1&orderId=null&payMethod=2&payeeId=p9.
				builder.append("acctItemIds=").append(map.get("acctItemIds")).append("&orderId=").append(map.get("orderId")).append("&payMethod=").append(map.get("payMethod"))
						.append("&payeeId=").append(map.get("payeeId"));
				 Logger.debug("PayProcessor", builder.toString());
				body = new StringEntity(builder.toString());
				break;
			case 97006:
				StringBuilder payResult = new StringBuilder();
				payResult.append("resultStr=").append(task.getData());
				body = new StringEntity(payResult.toString());
				break;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.debugWithException("PayProcessor", "getBody UnsupportedEncodingException", e);
		}

		return body;
	}

	@Override
	protected final void parseResponse(Task task, String json, Response response) {
		// Types 97006 and 97008 have no parser here, so nothing is set on their responses at this
		// step.
		switch (task.getPriority()) {
		case 97001:
		case 97002:
		case 97004:
			// All three replies have the same shape: an int code, a message and a string data,
			// which the pay screen uses as the request id for its next poll.
			parsePayMethodInfo(json, response);
			break;
		case 97003:
			parsePayResult(json, response);
			break;
		case 97005:
			parseBillListData(json, response);
			break;
		case 97007:
			parsedCheckPayStatus(json, response);
			break;
		}
	}

	/**
	 * 解析请求ID
	 * 
	 * @param json
	 *            json字符串
	 * @param response
	 *            相应的业务实体
	 */
	private void parsePayMethodInfo(String json, Response response) {
		try {
			// All three fields are read before the response is touched, so a missing key leaves
			// only code 4003 set, with no partial message or data.
			JSONObject top = new JSONObject(json);
			int code = top.getInt("code");
			String message = top.getString("message");
			String data = top.getString("data");
			response.setCode(code);
			response.setMessage(message);
			response.setData(data);
		} catch (JSONException e) {
			Logger.errorWithException("PayProcessor", "paresdRequestId excetion", e);
			response.setCode(4003);
		}
	}

	private void parseBillListData(String json, Response response) {
		try {
			JSONObject top = new JSONObject(json);
			int code = top.getInt("code");
			String message = top.getString("message");
			response.setCode(code);
			response.setMessage(message);
			// Code and message are already set. Data is parsed only when it is present and is not
			// an empty string; getString also succeeds on an object value and returns its text.
			if (top.has("data") && !"".equals(top.getString("data"))) {
				JSONObject dataObject = top.getJSONObject("data");
				String payeeId = dataObject.has("payeeId") ? dataObject.getString("payeeId") : null;
				// Without mentodInfos the data is set to null. With an empty array the data is
				// left untouched.
				if (dataObject.has("mentodInfos")) {
					ArrayList list = new ArrayList<ContactCard>();
					JSONArray array = dataObject.getJSONArray("mentodInfos");
					if (null != array && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							ContactCard contact = new ContactCard();
							// PayMethodSelectActivity relies on this mapping: id goes to name
							// (later the pay method code), name to phone, forwardUrl to remark and
							// iconUrl to address. The shared payeeId, or null when absent, goes to
							// code on every card.
							contact.name = item.getString("id");
							contact.phone = item.getString("name");
							contact.remark = item.getString("forwardUrl");
							contact.address = item.getString("iconUrl");
							contact.code = payeeId;
							list.add(contact);
						}
						response.setData(list);
					}
				} else {
					response.setData(null);
				}

			}
		} catch (JSONException e) {
			Logger.errorWithException("PayProcessor", "paresdBillListData excetion", e);
			// A failure after the header keeps the message set above and replaces the server code
			// with 4003.
			response.setCode(4003);
		}
	}

	private void parsePayResult(String json, Response response) {
		try {
			JSONObject top = new JSONObject(json);
			int code = top.getInt("code");
			String message = top.getString("message");
			response.setCode(code);
			response.setMessage(message);
			// When payMethod is 3 the nested trade is read; any other payMethod reads extTrade as
			// a plain string. Missing keys leave the data unset.
			if (top.has("data") && !top.getString("data").equals("")) {
				JSONObject top_data = top.getJSONObject("data");
				if (null != top_data && top_data.has("payMethod")) {
					if (top_data.getString("payMethod").equals("3")) {
						if (top_data.has("trade") && !StringUtils.isEmpty(top_data.getString("trade"))) {
							// trade arrives as JSON text, so it is parsed separately. Its seven
							// string fields are copied into an a_2, which becomes the response
							// data.
							JSONObject trade = new JSONObject(top_data.getString("trade"));
							com.tencent.mm.sdk.e.a_2 req = new com.tencent.mm.sdk.e.a_2();
							req.c = trade.getString("appid");
							req.f = trade.getString("noncestr");
							req.h = trade.getString("package");
							req.d = trade.getString("partnerid");
							req.e = trade.getString("prepayid");
							req.i = trade.getString("sign");
							req.g = trade.getString("timestamp");
							response.setData(req);
						}
					} else if (top_data.has("extTrade")) {
						String payInfo = top_data.getString("extTrade");
						// For methods other than 2 and 3, PayMethodSelectActivity appends this
						// string to the pay page URL.
						response.setData(payInfo);
					}

				}
			}
		} catch (JSONException e) {
			Logger.errorWithException("PayProcessor", "paresdPayResult excetion", e);
			response.setCode(4003);
		}
	}

	private void parsedCheckPayStatus(String json, Response response) {
		try {
			JSONObject top = new JSONObject(json);
			int code = top.getInt("code");
			String message = top.getString("message");
			response.setCode(code);
			response.setMessage(message);
		} catch (JSONException e) {
			Logger.errorWithException("PayProcessor", "paresdCheckPayStatus excetion", e);
			response.setCode(4003);
		}
	}

	@Override
	public final String getHttpMethod(int httpMethod, Object args) {
		// Chooses by the httpMethod argument, not by the task: 97003, 97005, 97007 and 97008 use
		// GET, and everything else uses POST.
		String method = "POST";

		// HTTP method for different HTTP request.
		switch (httpMethod) {
		case 97003:
		case 97005:
		case 97007:
		case 97008:
			method = "GET";
			break;
		}

		return method;
	}

	@Override
	public final String getUrl(int method, Object args) {
		String url = "";

		Task task = (Task) args;
		// URL for different HTTP request.
		switch (task.getPriority()) {
		case 97001:
			url = "http://www.pay-service.example/rest-api/v1/acct-item/submit-payment-list.json";
			break;
		case 97002:
			url = "http://www.pay-service.example/rest-api/v1/payment/submitOrderPay.json";
			break;
		// 查询缴费状态
		case 97003:
			// GET types put their input in the query string as the text of the task data; for
			// example, request id r1 gives ...?requestId=r1.
			url = "http://www.pay-service.example/rest-api/v1/payment/pollByPaymenetResult.json?requestId=" + task.getData();
			break;
		// 获取缴费方式列表
		case 97004:
			// PayMethodSelectActivity passes 1 when it has account item ids and 2 otherwise, so
			// the URL ends in site=1 or site=2.
			url = "http://www.pay-service.example/rest-api/v1/payment/payMethodList.json?site=" + task.getData();
			break;
		case 97005:
			url = "http://www.pay-service.example/rest-api/v1/payment/pollByPayMethodResult.json?requestId=" + task.getData();
			break;
		case 97006:
			url = "http://www.pay-service.example/rest-api/v1/payment/alipayCallback.json";
			break;
		case 97007:
			url = "http://www.pay-service.example/rest-api/v1/acct-item/checkAcctItemPaymentStatus.json?acctItemIds=" + task.getData();
			break;
		case 97008:
			url = "http://www.pay-service.example/rest-api/v1/payment/checkOrderPaymentStatus.json?acctItemIds=" + task.getData();
			break;
		}

		return url;
	}
}
