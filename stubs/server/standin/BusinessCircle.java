// Part of the server stand-in: the business circle's endpoints (BusinessCircleProcessor) on
// https://www.neighborhood.example/rest-api/v1/community-merchant/ — sellers and their items (discounts itemType 1,
// dishes itemType 0) synced by id and version, ordering an item and rating one's orders.
// Tables: merchants, merchantItems (merchantSid = the seller), merchantOrders (userId, itemSid, merchantSid; status 1 =
// rated, evaluate = stars - 1). The orders are those of the user signed in on the request's session.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class BusinessCircle {
	private static final String BASE = "www.neighborhood.example/rest-api/v1/community-merchant/";

	static void install() {
		// 94002: ids and versions of all sellers
		Server.on(BASE + "merchant-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids(Server.table("merchants")));
			}
		});
		// 94001: the sellers of a comma-separated id list
		Server.on(BASE + "new-merchant-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> merchant : byIds("merchants", r.get("ids"))) {
					data.add(present(merchant, "sid", "version", "name", "pic1", "address", "updatedDt"));
				}
				return Server.ok("成功", data);
			}
		});
		// 94003: ids and versions of the discounts
		Server.on(BASE + "merchant-item-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids(Server.select("merchantItems", "itemType", Integer.valueOf(1))));
			}
		});
		// 94004: the items of an id list, each with its seller's sid and address
		Server.on(BASE + "new-item-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : byIds("merchantItems", r.get("ids"))) {
					Map<String, Object> row = present(item, "sid", "name", "version", "pic1", "validEndTime", "itemType", "updatedDt");
					Map<String, Object> merchant = Server.find("merchants", "sid", item.get("merchantSid"));
					if (merchant != null) {
						row.put("merchantInfo", present(merchant, "sid", "address"));
					}
					data.add(row);
				}
				return Server.ok("成功", data);
			}
		});
		// 94005: a seller with its pictures and items
		Server.on(BASE + "merchant-detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> merchant = Server.find("merchants", "sid", r.get("merchantSid"));
				if (merchant == null) {
					return Server.refuse("商户不存在");
				}
				Map<String, Object> data = present(merchant, "sid", "name", "tel1", "address", "pic1", "pic2", "pic3", "pic4",
						"pic5", "updatedDt");
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : Server.select("merchantItems", "merchantSid", merchant.get("sid"))) {
					items.add(present(item, "sid", "name", "retailPrice", "validEndTime", "pic1", "itemType", "status", "updatedDt"));
				}
				data.put("itemList", items);
				return Server.ok("成功", data);
			}
		});
		// 94006: an item with its seller
		Server.on(BASE + "item-detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> item = Server.find("merchantItems", "sid", r.get("itemSid"));
				if (item == null) {
					return Server.refuse("优惠不存在");
				}
				Map<String, Object> data = present(item, "sid", "name", "retailPrice", "pic1", "pic2", "pic3", "pic4", "pic5",
						"description", "remark", "validStartTime", "validEndTime", "isOrder", "itemType", "isDispatch", "status",
						"updatedDt");
				Map<String, Object> merchant = Server.find("merchants", "sid", item.get("merchantSid"));
				if (merchant != null) {
					data.put("merchantInfo", present(merchant, "sid", "name", "tel1", "address", "pic1", "updatedDt"));
				}
				return Server.ok("成功", data);
			}
		});
		// 94009: order an item of a seller; data = the new order's sid
		Server.on(BASE + "submit-order.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> item = Server.find("merchantItems", "sid", r.get("itemSid"));
				if (item == null || !Server.same(item.get("merchantSid"), r.get("merchantSid"))) {
					return Server.refuse("优惠不存在");
				}
				if (!Server.same(item.get("isOrder"), Integer.valueOf(1))) {
					return Server.refuse("该优惠暂不接受预订");
				}
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				Integer sid = Integer.valueOf(Server.nextId("merchantOrders", "sid"));
				String now = now();
				Server.insert("merchantOrders", Server.map("sid", sid, "userId", Server.user(r).get("userId"), "itemSid",
						item.get("sid"), "merchantSid", item.get("merchantSid"), "quantity", r.get("quantity"), "price",
						r.get("price"), "orderType", r.get("orderType"), "createdDt", now, "updatedDt", now, "status",
						Integer.valueOf(0), "version", Integer.valueOf(1)));
				return Server.ok("下单成功", String.valueOf(sid));
			}
		});
		// 94008: ids and versions of the orders
		Server.on(BASE + "my-order-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids(orders(r)));
			}
		});
		// 94007: the orders of an id list, with the item and the seller's name and phone
		Server.on(BASE + "new-my-order-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> order : byIds("merchantOrders", r.get("ids"))) {
					if (!orders(r).contains(order)) {
						continue;
					}
					Map<String, Object> row = present(order, "sid", "createdDt", "updatedDt", "status", "version", "evaluate");
					Map<String, Object> merchant = Server.find("merchants", "sid", order.get("merchantSid"));
					row.put("merchantName", merchant == null ? "" : merchant.get("name"));
					if (merchant != null) {
						row.put("merchantInfo", present(merchant, "tel1"));
					}
					Map<String, Object> item = Server.find("merchantItems", "sid", order.get("itemSid"));
					if (item != null) {
						row.put("itemInfo", present(item, "sid", "name", "itemType"));
					}
					data.add(row);
				}
				return Server.ok("成功", data);
			}
		});
		// 94010: rate an order once, evaluate = stars - 1 (0 to 4)
		Server.on(BASE + "submit-order-evaluate.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = Server.find("merchantOrders", "sid", r.get("orderSid"));
				if (order == null || !orders(r).contains(order)) {
					return Server.refuse("订单不存在");
				}
				if (Server.same(order.get("status"), Integer.valueOf(1))) {
					return Server.refuse("该订单已评价");
				}
				float evaluate;
				try {
					evaluate = Float.parseFloat(r.get("evaluate"));
				} catch (NumberFormatException e) {
					evaluate = -1;
				}
				if (evaluate < 0 || evaluate > 4) {
					return Server.refuse("请选择评分");
				}
				order.put("evaluate", Integer.valueOf((int) evaluate));
				order.put("status", Integer.valueOf(1));
				order.put("version", Integer.valueOf(((Number) order.get("version")).intValue() + 1));
				order.put("updatedDt", now());
				return Server.ok("评价成功", null);
			}
		});
	}

	private static List<Map<String, Object>> ids(List<Map<String, Object>> rows) {
		List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			ids.add(Server.map("id", row.get("sid"), "version", row.get("version")));
		}
		return ids;
	}

	/** The orders of the user signed in on the request's session. */
	private static List<Map<String, Object>> orders(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		return Server.select("merchantOrders", "userId", user == null ? null : user.get("userId"));
	}

	private static List<Map<String, Object>> byIds(String table, String csv) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : csv.split(",")) {
			Map<String, Object> row = Server.find(table, "sid", id.trim());
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The named columns that the row holds (the app reads an absent field as unset, a null one as "null"). */
	private static Map<String, Object> present(Map<String, Object> row, String... columns) {
		Map<String, Object> out = Server.pick(row, columns);
		out.values().removeAll(Collections.singleton(null));
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
