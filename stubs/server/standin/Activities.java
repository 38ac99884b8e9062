// Part of the server stand-in: the neighbours' activities, for the signed-in user (Server.user) and the activities of
// his community. ActivityProcessor (11001-11018) on www.app-host.example/activity/: the id sync (refresh-ids.json: id
// and version of the activities the list shows, i.e. the neighbours' activities not deleted that the caller has not
// joined), those activities in full (new-list.json), the detail with its founder, the availability check and joining.
// MyActProcessor (11006-11017) on api.neighborhood.example/activity/: creating, editing, starting or deleting one's own
// activity (updateActivity.json status=2 starts it, status=1 deletes it), its participants, one's own activities
// (myList.json) and those one joined (listForPage.json).
// Tables (seed-activity.json): "actItems" (serviceId, communityId, servicetypeId, name, description, startDate,
// endDate, status 2 open / 4 started / 5 deleted, pic1, issuePerson = the founder's userId, issueTime, updateTime,
// place, personNum = the most people it takes (0 no limit), activityGroup = its chat group, top 2 recommended /
// 1 hot / 0, version) and "actMembers" (billId, serviceId, userId, personNum = the party size, applyTime).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Activities {
	private static final String BASE = "www.app-host.example/activity/";
	private static final String MINE = "api.neighborhood.example/activity/";

	static void install() {
		// 11001: id and version of the activities the list shows
		Server.on(BASE + "refresh-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> act : listed(user)) {
					ids.add(Server.map("id", act.get("serviceId"), "version", act.get("version")));
				}
				return Server.ok("成功", ids);
			}
		});
		// 11002: those of the ids asked for that the list shows
		Server.on(BASE + "new-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<String> asked = java.util.Arrays.asList(r.get("ids").split(","));
				List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> act : listed(user)) {
					if (asked.contains(String.valueOf(act.get("serviceId")))) {
						acts.add(summary(act, user));
					}
				}
				return Server.ok("成功", acts);
			}
		});
		// 11007: one activity with its founder's name and avatar
		Server.on(BASE + "detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> act = Server.find("actItems", "serviceId", r.get("serviceId"));
				if (user == null || act == null || Server.same(act.get("status"), 5)) {
					return Server.refuse(user == null ? "请先登录" : "该活动不存在");
				}
				Map<String, Object> detail = summary(act, user);
				detail.putAll(Server.pick(act, "servicetypeId", "description", "place", "personNum"));
				Map<String, Object> card = Server.find("imMailList", "userId", act.get("issuePerson"));
				if (card == null) {
					card = Server.find("users", "userId", act.get("issuePerson"));
				}
				detail.put("contact", card == null ? "" : card.get("nickname"));
				detail.put("contactIcon", card == null ? "" : card.get("ico"));
				return Server.ok("成功", detail);
			}
		});
		// 11018: can the caller join with this many people?
		Server.on(BASE + "checkActivityPersonNum.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String refusal = joinRefusal(Server.user(r), Server.find("actItems", "serviceId", r.get("serviceId")), r);
				return refusal == null ? Server.ok("可以报名", null) : Server.refuse(refusal);
			}
		});
		// 11004: the caller joins with his party
		Server.on(BASE + "save.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				Map<String, Object> act = Server.find("actItems", "serviceId", r.get("serviceId"));
				String refusal = joinRefusal(user, act, r);
				if (refusal != null) {
					return Server.refuse(refusal);
				}
				Integer billId = Integer.valueOf(Server.nextId("actMembers", "billId"));
				Server.insert("actMembers", Server.map("billId", billId, "serviceId", act.get("serviceId"), "userId",
						user.get("userId"), "personNum", Integer.valueOf(r.get("personNum")), "applyTime", now()));
				changed(act);
				return Server.ok("报名成功", Server.map("billId", billId));
			}
		});
		// 11008: a new activity of the caller, open for joining
		Server.on(MINE + "saveActivity.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				if (r.get("name").trim().length() == 0 || r.get("startDate").trim().length() == 0) {
					return Server.refuse("请填写活动名称和开始日期");
				}
				String time = now();
				Map<String, Object> act = Server.insert("actItems", Server.map("serviceId",
						Integer.valueOf(Server.nextId("actItems", "serviceId")), "communityId", user.get("jobCommunity"),
						"servicetypeId", Integer.valueOf(0), "issuePerson", user.get("userId"), "status", Integer.valueOf(2),
						"issueTime", time, "top", Integer.valueOf(0), "version", Integer.valueOf(0)));
				fill(act, r);
				changed(act);
				return Server.ok("发布成功", Server.map("serviceId", act.get("serviceId"), "date", time));
			}
		});
		// 11006: the caller's activity edited
		Server.on(MINE + "update.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> act = own(r);
				if (act == null) {
					return Server.refuse("该活动不存在");
				}
				fill(act, r);
				changed(act);
				return Server.ok("修改成功", Server.map("serviceId", act.get("serviceId"), "date", act.get("updateTime")));
			}
		});
		// 11009: the caller's activity started (status=2) or deleted (status=1)
		Server.on(MINE + "updateActivity.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> act = own(r);
				boolean delete = "1".equals(r.get("status"));
				if (act == null || (!delete && !Server.same(act.get("status"), 2))) {
					return Server.refuse(act == null ? "该活动不存在" : "活动已开始");
				}
				act.put("status", Integer.valueOf(delete ? 5 : 4));
				changed(act);
				return Server.ok(delete ? "活动已删除" : "活动已开始", null);
			}
		});
		// 11012: who joined an activity, first come first
		Server.on(MINE + "queryActivityUser.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : sorted(Server.select("actMembers", "serviceId", r.get("serviceId")), "applyTime", false)) {
					Map<String, Object> card = Server.find("imMailList", "userId", member.get("userId"));
					users.add(Server.map("userId", String.valueOf(member.get("userId")), "tel", card == null ? "" : card.get("tel"),
							"applyTime", member.get("applyTime")));
				}
				return Server.ok("成功", Server.map("result", users));
			}
		});
		// 11016: the caller's own activities; 11017: those he joined
		Server.on(MINE + "myList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return groups(Server.user(r), true);
			}
		});
		Server.on(MINE + "listForPage.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return groups(Server.user(r), false);
			}
		});
	}

	/** The neighbours' activities of the user's community, not deleted, that he has not joined. */
	private static List<Map<String, Object>> listed(Map<String, Object> user) {
		List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> act : Server.select("actItems", "communityId", user.get("jobCommunity"))) {
			if (!Server.same(act.get("status"), 5) && !Server.same(act.get("issuePerson"), user.get("userId"))
					&& member(act, user) == null) {
				acts.add(act);
			}
		}
		return sorted(acts, "updateTime", true);
	}

	private static Map<String, Object> groups(Map<String, Object> user, boolean own) {
		if (user == null) {
			return Server.refuse("请先登录");
		}
		List<Map<String, Object>> acts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> act : Server.select("actItems", "communityId", user.get("jobCommunity"))) {
			boolean mine = Server.same(act.get("issuePerson"), user.get("userId"));
			if (!Server.same(act.get("status"), 5) && (own ? mine : !mine && member(act, user) != null)) {
				acts.add(summary(act, user));
			}
		}
		return Server.ok("成功", sorted(acts, "updateTime", true));
	}

	/** An activity as the lists read it, for this caller: isAttend whether he joined, activityNum how many have. */
	private static Map<String, Object> summary(Map<String, Object> act, Map<String, Object> user) {
		Map<String, Object> out = Server.pick(act, "serviceId", "servicetypeId", "name", "startDate", "endDate", "status",
				"pic1", "issuePerson", "issueTime", "updateTime", "activityGroup", "top", "version");
		out.put("issuePerson", String.valueOf(act.get("issuePerson")));
		out.put("isAttend", Integer.valueOf(member(act, user) == null ? 0 : 1));
		out.put("activityNum", Integer.valueOf(joined(act)));
		return out;
	}

	/** The people who joined, parties counted in full. */
	private static int joined(Map<String, Object> act) {
		int people = 0;
		for (Map<String, Object> member : Server.select("actMembers", "serviceId", act.get("serviceId"))) {
			people += Integer.parseInt(String.valueOf(member.get("personNum")));
		}
		return people;
	}

	private static Map<String, Object> member(Map<String, Object> act, Map<String, Object> user) {
		for (Map<String, Object> member : Server.select("actMembers", "serviceId", act.get("serviceId"))) {
			if (Server.same(member.get("userId"), user.get("userId"))) {
				return member;
			}
		}
		return null;
	}

	/** Why the caller can't join the activity with the party asked for, or null. */
	private static String joinRefusal(Map<String, Object> user, Map<String, Object> act, Server.Request r) {
		if (user == null) {
			return "请先登录";
		}
		if (act == null || !Server.same(act.get("status"), 2)) {
			return "该活动已停止报名";
		}
		if (Server.same(act.get("issuePerson"), user.get("userId")) || member(act, user) != null) {
			return "您已参加该活动";
		}
		int party;
		try {
			party = Integer.parseInt(r.get("personNum"));
		} catch (NumberFormatException e) {
			return "请选择参加人数";
		}
		int limit = Integer.parseInt(String.valueOf(act.get("personNum")));
		if (party < 1 || (limit > 0 && joined(act) + party > limit)) {
			return "报名人数已满，还可报名" + Math.max(0, limit - joined(act)) + "人";
		}
		return null;
	}

	/** The caller's activity named by serviceId (not deleted), or null. */
	private static Map<String, Object> own(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> act = Server.find("actItems", "serviceId", r.get("serviceId"));
		return user == null || act == null || Server.same(act.get("status"), 5)
				|| !Server.same(act.get("issuePerson"), user.get("userId")) ? null : act;
	}

	/** The form's fields; the dates as "yyyy-MM-dd HH:mm:ss" (the app sends a date and a time, once or twice). */
	private static void fill(Map<String, Object> act, Server.Request r) {
		act.put("name", r.get("name"));
		act.put("description", r.get("description"));
		act.put("startDate", date(r.get("startDate")));
		act.put("endDate", date(r.get("endDate")));
		act.put("place", r.get("place"));
		act.put("personNum", Integer.valueOf(r.get("personNum").matches("\\d+") ? r.get("personNum") : "0"));
		act.put("activityGroup", r.get("activityGroup"));
		// the app sends the text "null" when the activity has no picture
		act.put("pic1", "null".equals(r.get("pic1")) ? "" : r.get("pic1"));
	}

	private static String date(String text) {
		text = text.trim();
		if (text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*")) {
			return text.substring(0, 19);
		}
		return text.matches("\\d{4}-\\d\\d-\\d\\d.*") ? text.substring(0, 10) + " 00:00:00" : "";
	}

	/** A change the id sync picks up: a new version and update time. */
	private static void changed(Map<String, Object> act) {
		act.put("version", Integer.valueOf(Integer.parseInt(String.valueOf(act.get("version"))) + 1));
		act.put("updateTime", now());
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, final String column, final boolean newestFirst) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int order = String.valueOf(a.get(column)).compareTo(String.valueOf(b.get(column)));
				return newestFirst ? -order : order;
			}
		});
		return rows;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
