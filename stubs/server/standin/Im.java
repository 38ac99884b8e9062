// Part of the server stand-in: the chat endpoints on www.service.example — a community's address book (ContactManager:
// 8001 findMailList, 8002 userMailDetail, 8003 refreshMailList, each answering its data as a JSON text) and sending a
// chat message (MessageManager 8008 strongmessage/push.json; the push token, 8010, is in Common).
// Tables: imMailList (one card per resident in a community's address book, "deleteTime" once taken out of it) and
// imMessages (each message sent, "pushed" once handed on). The push service stands inside the app (the PushManager
// stand-in), so the server keeps each message for its receiver: pushes(userId) hands out their push texts, which a
// test delivers to the receiver's app with PushManager.pushMessage.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class Im {
	private static final String BASE = "www.service.example/";

	static void install() {
		// 8001: the address book of a community
		Server.on(BASE + "userInfo/findMailList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (r.get("communityId").length() == 0) {
					return Server.refuse("小区不能为空");
				}
				return Server.ok("成功", Json.write(Server.map("data", cards(r.get("communityId"), ""), "requestTime", now())));
			}
		});
		// 8002: one resident's card
		Server.on(BASE + "userInfo/userMailDetail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> row = listed(r.get("userId"));
				if (row == null) {
					return Server.refuse("该用户不存在");
				}
				return Server.ok("成功", Json.write(card(row)));
			}
		});
		// 8003: what changed in the signed-in user's community since issueTime: the cards updated and the ids taken out
		Server.on(BASE + "userInfo/refreshMailList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				String since = r.get("issueTime");
				List<String> deleteIds = new ArrayList<String>();
				for (Map<String, Object> row : Server.select("imMailList", "communityId", user.get("jobCommunity"))) {
					if (since.length() > 0 && row.get("deleteTime") != null && String.valueOf(row.get("deleteTime")).compareTo(since) >= 0) {
						deleteIds.add(String.valueOf(row.get("userId")));
					}
				}
				return Server.ok("成功", Json.write(Server.map("deleteIds", deleteIds, "data", cards(user.get("jobCommunity"), since),
						"requestTime", now())));
			}
		});
		// 8008: a message from the signed-in user to userId, kept for the receiver until pushed
		Server.on(BASE + "strongmessage/push.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				if (listed(r.get("userId")) == null) {
					return Server.refuse("该用户不存在");
				}
				if (r.get("content").trim().length() == 0) {
					return Server.refuse("消息内容不能为空");
				}
				Server.insert("imMessages", Server.map("msgId", Integer.valueOf(Server.nextId("imMessages", "msgId")),
						"senderId", String.valueOf(user.get("userId")), "receiverId", r.get("userId"), "title", r.get("title"),
						"description", r.get("description"), "type", r.get("type"), "serviceId", r.get("serviceId"),
						"contentType", r.get("contentType"), "content", r.get("content"), "createTime", now(), "pushed", Boolean.FALSE));
				return Server.ok("发送成功", null);
			}
		});
	}

	/** The push texts of the messages kept for this user, oldest first; they count as pushed from then on. */
	public static List<String> pushes(Object userId) {
		synchronized (Server.store()) {
			List<String> texts = new ArrayList<String>();
			for (Map<String, Object> message : Server.select("imMessages", "receiverId", userId)) {
				if (!Boolean.TRUE.equals(message.get("pushed"))) {
					message.put("pushed", Boolean.TRUE);
					texts.add(Json.write(Server.map("title", text(message.get("title")), "description", text(message.get("description")),
							"custom_content", Server.map("type", number(message.get("type"), 101800), "userId", text(userId),
									"sendUserId", text(message.get("senderId")), "serviceId", text(message.get("serviceId")),
									"contentType", number(message.get("contentType"), 1), "content", text(message.get("content")),
									"createTime", text(message.get("createTime"))))));
				}
			}
			return texts;
		}
	}

	/** The cards of a community's residents updated since the time ("" for all). */
	private static List<Map<String, Object>> cards(Object communityId, String since) {
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Server.select("imMailList", "communityId", communityId)) {
			if (row.get("deleteTime") == null && String.valueOf(row.get("updateTime")).compareTo(since) >= 0) {
				cards.add(card(row));
			}
		}
		return cards;
	}

	private static Map<String, Object> card(Map<String, Object> row) {
		Map<String, Object> card = Server.pick(row, "nickname", "type", "tel", "updateTime", "ico", "desc");
		card.put("userId", String.valueOf(row.get("userId")));
		return card;
	}

	/** The card of a resident still in an address book, or null. */
	private static Map<String, Object> listed(String userId) {
		for (Map<String, Object> row : Server.select("imMailList", "userId", userId)) {
			if (row.get("deleteTime") == null) {
				return row;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static Integer number(Object value, int otherwise) {
		try {
			return Integer.valueOf(String.valueOf(value));
		} catch (NumberFormatException e) {
			return Integer.valueOf(otherwise);
		}
	}
}
