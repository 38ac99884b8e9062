// Part of the server stand-in: the bills of the signed-in owner's houses (BillProcessor on https www.service.example:
// the unpaid items, 7002, and the items of a range of cycles, 7001) and paying them (PayProcessor on
// www.pay-service.example: 97007 checks the items, 97001 makes a pay request; the pay methods of site 1, the request's
// trade (97003) and the Alipay callback (97006) are Shop's endpoints, which hand a bill's request to trade and paid).
// Table billItems (seed-bill.json): acctItemId, houseId, acctItemTypeName, fee, lfree (late fee), billingCycle (yyyyMM),
// state PNO unpaid / POK paid.
package standin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Bills {
	private static final String ACCT = "www.service.example/rest-api/v1/acct-item/";
	private static final String PAY = "www.pay-service.example/rest-api/v1/acct-item/";

	static void install() {
		// 7002: the unpaid items of a house
		Server.on(ACCT + "pay-cost-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return items(r, null, null, "PNO");
			}
		});
		// 7001: the items of a house whose cycle lies in the range (both ends included)
		Server.on(ACCT + "pay-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return items(r, r.get("beginBillCycle"), r.get("endBillCycle"), null);
			}
		});
		// 97007: whether every item of the comma-separated list may be paid
		Server.on(PAY + "checkAcctItemPaymentStatus.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String refusal = unpaid(r);
				return refusal == null ? Server.ok("可以缴费", null) : Server.refuse(refusal);
			}
		});
		// 97001: a pay request for the items with a method of site 1 (the app reads data even on a refusal)
		Server.on(PAY + "submit-payment-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String refusal = unpaid(r);
				for (Map<String, Object> method : Server.select("payMethods", "site", Integer.valueOf(1))) {
					if (refusal == null && Server.same(method.get("id"), r.get("payMethod"))) {
						return Server.ok("成功", Shop.request("acctItemIds", r.get("acctItemIds"), "payMethod", r.get("payMethod")));
					}
				}
				return Server.reply(1, refusal == null ? "支付方式不存在" : refusal, "");
			}
		});
	}

	/** The house's items (of the state, in the range of cycles, when given), as the JSON text the app parses. */
	private static Map<String, Object> items(Server.Request r, String begin, String end, String state) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> house = Server.find("houses", "houseId", r.get("houseId"));
		if (user == null) {
			return Server.refuse("请先登录");
		}
		if (house == null || !Server.same(house.get("userId"), user.get("userId"))) {
			return Server.refuse("房屋不存在");
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : Server.select("billItems", "houseId", r.get("houseId"))) {
			String cycle = String.valueOf(item.get("billingCycle"));
			if ((begin == null || cycle.compareTo(begin) >= 0) && (end == null || cycle.compareTo(end) <= 0)
					&& (state == null || state.equals(item.get("state")))) {
				items.add(Server.pick(item, "acctItemId", "acctItemTypeName", "fee", "lfree", "billingCycle", "state"));
			}
		}
		return Server.ok("成功", Json.write(items));
	}

	/** Why the request's items (acctItemIds) may not be paid by the signed-in user, or null. */
	private static String unpaid(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		if (user == null) {
			return "请先登录";
		}
		for (String id : r.get("acctItemIds").split(",")) {
			Map<String, Object> item = Server.find("billItems", "acctItemId", id);
			Map<String, Object> house = item == null ? null : Server.find("houses", "houseId", item.get("houseId"));
			if (house == null || !Server.same(house.get("userId"), user.get("userId"))) {
				return "账单不存在";
			}
			if (!"PNO".equals(item.get("state"))) {
				return "账单已缴费";
			}
		}
		return null;
	}

	/** 97003 for a bill's pay request: the Alipay order for the sum of its items' fees and late fees. */
	static Object trade(Map<String, Object> request) throws Exception {
		double fee = 0;
		for (String id : String.valueOf(request.get("acctItemIds")).split(",")) {
			Map<String, Object> item = Server.find("billItems", "acctItemId", id);
			fee += Double.parseDouble(String.valueOf(item.get("fee"))) + Double.parseDouble(String.valueOf(item.get("lfree")));
		}
		String order = "partner=\"P1\"&out_trade_no=\"" + request.get("requestId") + "\"&subject=\"物业缴费\"&total_fee=\""
				+ String.format("%.2f", fee) + "\"";
		return Server.ok("成功", Server.map("payMethod", request.get("payMethod"), "extTrade", URLEncoder.encode(order, "UTF-8")));
	}

	/** 97006 paid this trade: when it is a bill's pay request, its items are paid. */
	static boolean paid(String requestId) {
		Map<String, Object> request = Server.find("payRequests", "requestId", requestId);
		if (request == null || !request.containsKey("acctItemIds")) {
			return false;
		}
		for (String id : String.valueOf(request.get("acctItemIds")).split(",")) {
			Server.find("billItems", "acctItemId", id).put("state", "POK");
		}
		return true;
	}
}
