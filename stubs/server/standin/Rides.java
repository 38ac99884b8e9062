// Part of the server stand-in: the neighbours' ride sharing (HitchhikingProcessor 60001-60012) on
// api.neighborhood.example/hitchhiking/, for the signed-in user (Server.user). Tables: "rides" (serviceId, name, brief =
// the route, isHaveCare 1 with a car / 2 looking for one, startDate, description, pic1, issuePerson = the publisher,
// createTime, updateTime), "rideUsers" (serviceId, userId, description: who joined a ride) and "rideDeletes"
// (serviceId, deleteTime: rides their publisher deleted). Lists page rides by updateTime, newest first: list.json the
// first page, refreshList.json what changed since issueTime (deleted ones as deleteIds), moreList.json the page before
// moreTime. A ride tells the caller whether they joined it (isAttend); the detail adds who did (userList).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Rides {
	private static final String BASE = "api.neighborhood.example/hitchhiking/";

	static void install() {
		// 60001: the first page of rides
		Server.on(BASE + "list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				return Server.ok("成功", page(user, rides(null, null), r, true));
			}
		});
		// 60011: the rides updated since issueTime, and those deleted since then
		Server.on(BASE + "refreshList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				String since = r.get("issueTime");
				Map<String, Object> page = page(user, rides(since, null), r, false);
				List<Object> deleteIds = new ArrayList<Object>();
				for (Map<String, Object> deleted : Server.table("rideDeletes")) {
					if (String.valueOf(deleted.get("deleteTime")).compareTo(since) >= 0) {
						deleteIds.add(String.valueOf(deleted.get("serviceId")));
					}
				}
				page.put("deleteIds", deleteIds);
				return Server.ok("成功", page);
			}
		});
		// 60010: the page of rides older than moreTime
		Server.on(BASE + "moreList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				Map<String, Object> page = page(user, rides(null, r.get("moreTime")), r, true);
				page.remove("requestTime");
				return Server.ok("成功", page);
			}
		});
		// 60002: the caller's own rides, each with the number who joined
		Server.on(BASE + "myListForPage.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> ride : rides(null, null)) {
					if (Server.same(ride.get("issuePerson"), user.get("userId"))) {
						Map<String, Object> out = ride(ride, user);
						out.put("personTotal", Integer.valueOf(Server.select("rideUsers", "serviceId", ride.get("serviceId")).size()));
						mine.add(out);
					}
				}
				return Server.ok("成功", mine);
			}
		});
		// 60012: one ride with its description and who joined it
		Server.on(BASE + "detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> ride = Server.find("rides", "serviceId", r.get("serviceId"));
				if (user == null || ride == null) {
					return Server.refuse(user == null ? "请先登录" : "该拼车信息已删除");
				}
				Map<String, Object> detail = ride(ride, user);
				detail.put("description", ride.get("description"));
				detail.put("createTime", ride.get("createTime"));
				List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> joined : Server.select("rideUsers", "serviceId", ride.get("serviceId"))) {
					users.add(Server.map("userId", String.valueOf(joined.get("userId"))));
				}
				detail.put("userList", users);
				return Server.ok("成功", detail);
			}
		});
		// 60006: a new ride of the caller
		Server.on(BASE + "insert.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				if (r.get("name").trim().length() == 0 || r.get("brief").trim().length() == 0) {
					return Server.refuse("标题和路线不能为空");
				}
				String time = now();
				Map<String, Object> ride = Server.insert("rides", Server.map("serviceId",
						Integer.valueOf(Server.nextId("rides", "serviceId")), "issuePerson", user.get("userId"),
						"createTime", time, "pic1", ""));
				fill(ride, r, time);
				return Server.ok("发布成功", Server.map("serviceId", ride.get("serviceId"), "date", time));
			}
		});
		// 60007: the caller's ride edited (a picture not sent stays)
		Server.on(BASE + "update.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> ride = own(r);
				if (ride == null) {
					return Server.refuse("该拼车信息已删除");
				}
				String time = now();
				fill(ride, r, time);
				return Server.ok("更新成功", Server.map("serviceId", ride.get("serviceId"), "date", time));
			}
		});
		// 60005: the caller's ride deleted, with who joined it
		Server.on(BASE + "delete.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> ride = own(r);
				if (ride == null) {
					return Server.refuse("该拼车信息已删除");
				}
				Server.delete("rides", "serviceId", ride.get("serviceId"));
				Server.delete("rideUsers", "serviceId", ride.get("serviceId"));
				Server.insert("rideDeletes", Server.map("serviceId", ride.get("serviceId"), "deleteTime", now()));
				return Server.ok("删除成功", null);
			}
		});
		// 60008: the caller joins a neighbour's ride (the screen shows the message of code -1; data tells the
		// ride's state for the caller either way)
		Server.on(BASE + "insertRelated.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> ride = Server.find("rides", "serviceId", r.get("serviceId"));
				Map<String, Object> state = Server.map("serviceId", Integer.valueOf(r.get("serviceId")), "isAttend",
						Integer.valueOf(0));
				if (user == null) {
					return Server.reply(-1, "请先登录", state);
				}
				if (ride == null) {
					return Server.reply(-1, "该拼车信息已删除", state);
				}
				if (Server.same(ride.get("issuePerson"), user.get("userId"))) {
					return Server.reply(-1, "不能参加自己发布的拼车", state);
				}
				if (joined(ride, user) == null) {
					Server.insert("rideUsers", Server.map("serviceId", ride.get("serviceId"), "userId", user.get("userId"),
							"description", r.get("description"), "createTime", now()));
					ride.put("updateTime", now());
				}
				state.put("isAttend", Integer.valueOf(1));
				return Server.ok("申请成功", state);
			}
		});
	}

	/** Rides updated since (inclusive) or before (exclusive) the times given, newest first. */
	private static List<Map<String, Object>> rides(String since, String before) {
		return Server.updatedBetween(Server.table("rides"), since, before);
	}

	/** {result, requestTime, moreTime}: a page of the rides, moreTime the oldest on it (when asked and not empty). */
	private static Map<String, Object> page(Map<String, Object> user, List<Map<String, Object>> rides, Server.Request r,
			boolean more) {
		int size = 50;
		try {
			size = Integer.parseInt(r.get("pagination.pageSize"));
		} catch (NumberFormatException e) {
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ride : rides.subList(0, Math.min(size, rides.size()))) {
			result.add(ride(ride, user));
		}
		Map<String, Object> page = Server.map("result", result, "requestTime", now());
		if (more && !result.isEmpty()) {
			page.put("moreTime", result.get(result.size() - 1).get("updateTime"));
		}
		return page;
	}

	/** A ride as the lists read it, for this caller. */
	private static Map<String, Object> ride(Map<String, Object> ride, Map<String, Object> user) {
		Map<String, Object> out = Server.pick(ride, "serviceId", "name", "startDate", "brief", "isHaveCare", "issuePerson",
				"updateTime", "pic1");
		out.put("isAttend", Integer.valueOf(joined(ride, user) == null ? 0 : 1));
		return out;
	}

	private static Map<String, Object> joined(Map<String, Object> ride, Map<String, Object> user) {
		for (Map<String, Object> joined : Server.select("rideUsers", "serviceId", ride.get("serviceId"))) {
			if (Server.same(joined.get("userId"), user.get("userId"))) {
				return joined;
			}
		}
		return null;
	}

	/** The caller's ride named by serviceId, or null. */
	private static Map<String, Object> own(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> ride = Server.find("rides", "serviceId", r.get("serviceId"));
		return user == null || ride == null || !Server.same(ride.get("issuePerson"), user.get("userId")) ? null : ride;
	}

	private static void fill(Map<String, Object> ride, Server.Request r, String time) {
		for (String field : new String[] { "name", "brief", "description", "startDate" }) {
			ride.put(field, r.get(field));
		}
		ride.put("isHaveCare", Integer.valueOf(r.get("isHaveCare")));
		if (r.params.containsKey("pic1")) {
			ride.put("pic1", r.get("pic1"));
		}
		ride.put("updateTime", time);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
