// Part of the server stand-in: the neighbours' second-hand exchange (ExchangeManager 10001-10011) on
// api.neighborhood.example/exchange/, for the signed-in user (Server.user). Tables: "exchangeItems" (serviceId, name,
// userId = the publisher, description, price, pic1-3, status 2 open / 5 closed, createTime, updateTime) and
// "exchangeRelated" (serviceId, userId, num, description: who wants an item). Lists page open items by updateTime,
// newest first: list.json the first page, refreshList.json what changed since issueTime (closed ones as deleteIds),
// moreList.json the page before moreTime. An item tells the caller whether they want it (isAttend), how many do
// (userNum) and who (userList); the detail adds the publisher's name and avatar from the address book.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Exchange {
	private static final String BASE = "api.neighborhood.example/exchange/";

	static void install() {
		// 10001: the first page of open items
		Server.on(BASE + "list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				return Server.ok("成功", page(user, open(null, null), r, true));
			}
		});
		// 10011: the items updated since issueTime, and those closed since then
		Server.on(BASE + "refreshList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				String since = r.get("issueTime");
				Map<String, Object> page = page(user, open(since, null), r, false);
				List<Object> deleteIds = new ArrayList<Object>();
				for (Map<String, Object> item : Server.table("exchangeItems")) {
					if (!Server.same(item.get("status"), 2) && String.valueOf(item.get("updateTime")).compareTo(since) >= 0) {
						deleteIds.add(item.get("serviceId"));
					}
				}
				page.put("deleteIds", deleteIds);
				return Server.ok("成功", page);
			}
		});
		// 10010: the page of items older than moreTime
		Server.on(BASE + "moreList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				Map<String, Object> page = page(user, open(null, r.get("moreTime")), r, true);
				page.remove("requestTime");
				return Server.ok("成功", page);
			}
		});
		// 10002: the caller's own open items
		Server.on(BASE + "myListForPage.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : open(null, null)) {
					if (Server.same(item.get("userId"), user.get("userId"))) {
						mine.add(item(item, user));
					}
				}
				return Server.ok("成功", mine);
			}
		});
		// 10003: one item with its publisher
		Server.on(BASE + "detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> item = Server.find("exchangeItems", "serviceId", r.get("serviceId"));
				if (user == null || item == null) {
					return Server.refuse(user == null ? "请先登录" : "该转让不存在");
				}
				Map<String, Object> detail = item(item, user);
				Map<String, Object> card = Server.find("imMailList", "userId", item.get("userId"));
				if (card == null) {
					card = Server.find("users", "userId", item.get("userId"));
				}
				if (card != null) {
					detail.put("userName", card.get("nickname"));
					detail.put("userIco", card.get("ico"));
				}
				return Server.ok("成功", detail);
			}
		});
		// 10004: a new item of the caller
		Server.on(BASE + "insert.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				if (r.get("name").trim().length() == 0) {
					return Server.refuse("物品名称不能为空");
				}
				String time = now();
				Map<String, Object> item = Server.insert("exchangeItems", Server.map("serviceId",
						Integer.valueOf(Server.nextId("exchangeItems", "serviceId")), "userId", user.get("userId"),
						"status", Integer.valueOf(2), "createTime", time));
				fill(item, r, time);
				return Server.ok("发布成功", Server.map("serviceId", item.get("serviceId"), "date", time));
			}
		});
		// 10005: the caller's item edited
		Server.on(BASE + "update.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> item = own(r);
				if (item == null) {
					return Server.refuse("该转让不存在");
				}
				String time = now();
				fill(item, r, time);
				return Server.ok("修改成功", Server.map("serviceId", item.get("serviceId"), "date", time));
			}
		});
		// 10007: the caller's item closed (taken down)
		Server.on(BASE + "delete.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> item = own(r);
				if (item == null || !Server.same(item.get("status"), 2)) {
					return Server.refuse("该转让已下架");
				}
				item.put("status", Integer.valueOf(5));
				item.put("updateTime", now());
				return Server.ok("下架成功", null);
			}
		});
		// 10008: the caller wants a neighbour's open item (the screen shows the message of code -1)
		Server.on(BASE + "insertRelated.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> item = Server.find("exchangeItems", "serviceId", r.get("serviceId"));
				if (user == null) {
					return Server.reply(-1, "请先登录", null);
				}
				if (item == null || !Server.same(item.get("status"), 2)) {
					return Server.reply(-1, "该物品已下架", null);
				}
				if (Server.same(item.get("userId"), user.get("userId"))) {
					return Server.reply(-1, "不能申请自己发布的物品", null);
				}
				if (related(item, user) == null) {
					Server.insert("exchangeRelated", Server.map("serviceId", item.get("serviceId"), "userId", user.get("userId"),
							"num", r.get("num"), "description", r.get("description")));
					item.put("updateTime", now());
				}
				return Server.ok("申请成功", Server.map("serviceId", item.get("serviceId"), "isAttend", Integer.valueOf(1),
						"userNum", Integer.valueOf(Server.select("exchangeRelated", "serviceId", item.get("serviceId")).size())));
			}
		});
	}

	/** Open items updated since (inclusive) or before (exclusive) the times given, newest first. */
	private static List<Map<String, Object>> open(String since, String before) {
		return Server.updatedBetween(Server.select("exchangeItems", "status", 2), since, before);
	}

	/** {result, requestTime, moreTime}: a page of the items, moreTime the oldest on it (when asked and not empty). */
	private static Map<String, Object> page(Map<String, Object> user, List<Map<String, Object>> items, Server.Request r,
			boolean more) {
		int size = 15;
		try {
			size = Integer.parseInt(r.get("pagination.pageSize"));
		} catch (NumberFormatException e) {
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items.subList(0, Math.min(size, items.size()))) {
			result.add(item(item, user));
		}
		Map<String, Object> page = Server.map("result", result, "requestTime", now());
		if (more && !result.isEmpty()) {
			page.put("moreTime", result.get(result.size() - 1).get("updateTime"));
		}
		return page;
	}

	/** An item as the app reads it, for this caller. */
	private static Map<String, Object> item(Map<String, Object> item, Map<String, Object> user) {
		Map<String, Object> out = Server.pick(item, "serviceId", "name", "userId", "description", "price", "pic1", "pic2",
				"pic3", "status", "createTime", "updateTime");
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> related : Server.select("exchangeRelated", "serviceId", item.get("serviceId"))) {
			users.add(Server.map("userId", String.valueOf(related.get("userId"))));
		}
		out.put("userList", users);
		out.put("userNum", Integer.valueOf(users.size()));
		out.put("isAttend", Integer.valueOf(related(item, user) == null ? 0 : 1));
		return out;
	}

	private static Map<String, Object> related(Map<String, Object> item, Map<String, Object> user) {
		for (Map<String, Object> related : Server.select("exchangeRelated", "serviceId", item.get("serviceId"))) {
			if (Server.same(related.get("userId"), user.get("userId"))) {
				return related;
			}
		}
		return null;
	}

	/** The caller's item named by serviceId, or null. */
	private static Map<String, Object> own(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> item = Server.find("exchangeItems", "serviceId", r.get("serviceId"));
		return user == null || item == null || !Server.same(item.get("userId"), user.get("userId")) ? null : item;
	}

	private static void fill(Map<String, Object> item, Server.Request r, String time) {
		item.put("name", r.get("name"));
		item.put("price", r.get("price"));
		item.put("description", r.get("description"));
		for (String pic : new String[] { "pic1", "pic2", "pic3" }) {
			item.put(pic, r.get(pic));
		}
		item.put("updateTime", time);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
