// Part of the server stand-in: the feedback endpoints (CousterSuggestProcessor) on www.service.example — a signed-in
// user's suggestions (save, list newest first, detail with its replies) and the user's replies to one of them.
// Tables: suggestions (sugId, userId, context, sugType, createDate), suggestReplies (sugId, context, userType 1 = the
// user / 2 = the property, userName).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Suggestions {
	private static final String BASE = "www.service.example/rest-api/v1/couster-suggest/";
	private static final List<String> TYPES = Arrays.asList("1000", "1010", "1020", "1030");

	static void install() {
		// 98001: a new suggestion of a type
		Server.on(BASE + "save.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				if (r.get("context").trim().length() == 0) {
					return Server.refuse("内容不能为空");
				}
				if (!TYPES.contains(r.get("sugType"))) {
					return Server.refuse("类型有误");
				}
				Server.insert("suggestions", Server.map("sugId", Integer.valueOf(Server.nextId("suggestions", "sugId")),
						"userId", user.get("userId"), "context", r.get("context"), "sugType", r.get("sugType"), "createDate", now()));
				return Server.ok("提交成功", null);
			}
		});
		// 98002: the user's suggestions, newest first
		Server.on(BASE + "list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Server.select("suggestions", "userId", user.get("userId")));
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Integer.parseInt(String.valueOf(b.get("sugId"))) - Integer.parseInt(String.valueOf(a.get("sugId")));
					}
				});
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : rows) {
					result.add(Server.pick(row, "sugId", "context", "createDate"));
				}
				return Server.ok("成功", Server.map("result", result));
			}
		});
		// 98003: one of the user's suggestions with its replies in order
		Server.on(BASE + "detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> suggestion = own(r);
				if (suggestion == null) {
					return Server.refuse(Server.user(r) == null ? "请先登录" : "反馈不存在");
				}
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> reply : Server.select("suggestReplies", "sugId", suggestion.get("sugId"))) {
					replies.add(Server.pick(reply, "context", "userType", "userName"));
				}
				Map<String, Object> data = Server.pick(suggestion, "sugId", "context", "createDate");
				data.put("cousterSuggestReplys", replies);
				return Server.ok("成功", data);
			}
		});
		// 98004: the user's reply to one of the user's suggestions
		Server.on(BASE + "replay.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> suggestion = own(r);
				if (suggestion == null) {
					return Server.refuse(Server.user(r) == null ? "请先登录" : "反馈不存在");
				}
				if (r.get("context").trim().length() == 0) {
					return Server.refuse("回复内容不能为空");
				}
				Server.insert("suggestReplies", Server.map("sugId", suggestion.get("sugId"), "context", r.get("context"),
						"userType", Integer.valueOf(1), "userName", Server.user(r).get("nickname"), "createDate", now()));
				return Server.ok("回复成功", null);
			}
		});
	}

	/** The suggestion sugId when it is the signed-in user's, else null. */
	private static Map<String, Object> own(Server.Request r) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> suggestion = Server.find("suggestions", "sugId", r.get("sugId"));
		return user == null || suggestion == null || !Server.same(suggestion.get("userId"), user.get("userId")) ? null : suggestion;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
