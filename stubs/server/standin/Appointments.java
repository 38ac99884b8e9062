// Part of the server stand-in: the property service appointments (AppointmentManager 4001-4007, 4013) on
// www.service.example/appointment/, and each service's agreement page on www.app.example. Tables: "appointmentTypes"
// (id, name, type = the grid's kind code, icon, seqId, version), "appointmentFields" (one row per form field of a type:
// paramId, viewType, title, hintContent, required 0 = required, writable, readable, lengthLimit, sequence, maxCount,
// value = the options [{key,value}], the shown lines or picture paths, or a text), "appointmentOrders" (serviceOrderId,
// userId, typeId, typeName, content, status, updateDate, updateTime, values = the submitted fields, score and
// evaluateContent once evaluated). Order ids start at 1001, above the type ids: the app caches both kinds of form by that id.
// The caller is the user signed in on the request's session.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Appointments {
	private static final String BASE = "www.service.example/appointment/";
	private static final int PAGE = 10;
	private static final String[] FIELD = { "paramId", "viewType", "title", "hintContent", "required", "writable", "readable",
			"lengthLimit", "sequence", "maxCount", "value" };
	/** The evaluation an order gets once it is done. */
	private static final List<Map<String, Object>> SCORES = new ArrayList<Map<String, Object>>();

	static {
		String[] names = { "很满意", "满意", "一般", "不满意" };
		for (int i = 0; i < names.length; i++) {
			SCORES.add(Server.map("key", String.valueOf(i + 1), "value", names[i]));
		}
	}

	static void install() {
		// 4001: ids and versions of every service type
		Server.on(BASE + "refresh-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> type : Server.table("appointmentTypes")) {
					ids.add(Server.map("id", type.get("id"), "version", type.get("version")));
				}
				return Server.ok("成功", ids);
			}
		});
		// 4002: the service types of a comma-separated id list
		Server.on(BASE + "new-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String id : r.get("ids").split(",")) {
					Map<String, Object> type = Server.find("appointmentTypes", "id", id.trim());
					if (type != null) {
						list.add(Server.pick(type, "id", "name", "type", "icon", "seqId", "version"));
					}
				}
				return Server.ok("成功", list);
			}
		});
		// 4003: the form of a service type (tempInstId)
		Server.on(BASE + "form.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.find("appointmentTypes", "id", r.get("tempInstId")) == null) {
					return Server.refuse("该服务不存在");
				}
				List<Map<String, Object>> form = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> field : fields(r.get("tempInstId"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String column : FIELD) {
						if (field.get(column) != null) {
							row.put(column, field.get(column));
						}
					}
					form.add(row);
				}
				return Server.ok("成功", form);
			}
		});
		// 4004: an order from the posted fields (tempInstId and one parameter per writable field)
		Server.on(BASE + "submit.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> type = Server.find("appointmentTypes", "id", r.get("tempInstId"));
				if (type == null) {
					return Server.refuse("该服务不存在");
				}
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				String content = "";
				for (Map<String, Object> field : fields(r.get("tempInstId"))) {
					if (!Server.same(field.get("writable"), 1)) {
						continue;
					}
					String value = r.get((String) field.get("paramId")).trim();
					if (value.length() == 0 && Server.same(field.get("required"), 0)) {
						return Server.refuse(field.get("hintContent").toString());
					}
					values.put((String) field.get("paramId"), value);
					if (content.length() == 0 && "textarea".equals(field.get("viewType"))) {
						content = value;
					}
				}
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				int id = Math.max(1001, Server.nextId("appointmentOrders", "serviceOrderId"));
				Map<String, Object> order = Server.map("serviceOrderId", Integer.valueOf(id), "userId", Server.user(r).get("userId"),
						"typeId", type.get("id"), "typeName", type.get("name"), "content", content, "status", "待处理", "values", values);
				touch(order);
				Server.insert("appointmentOrders", order);
				return Server.ok("预约成功，请等待物业处理", null);
			}
		});
		// 4005: the caller's orders changed after refreshTime (all when empty), newest first, one page
		Server.on(BASE + "history-refresh.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", history(r, r.get("refreshTime"), true));
			}
		});
		// 4006: the caller's orders changed before scrollTime, newest first, one page
		Server.on(BASE + "history-more.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", history(r, r.get("scrollTime"), false));
			}
		});
		// 4007: an order's detail form: its status, what was submitted, and its evaluation (to give once done)
		Server.on(BASE + "order-form.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null) {
					return Server.refuse("订单不存在");
				}
				return Server.ok("成功", orderForm(order));
			}
		});
		// 4013: the evaluation of a done order (serviceOrderId, score, evaluateContent)
		Server.on(BASE + "evaluate.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null || !"已完成".equals(order.get("status"))) {
					return Server.refuse("该订单暂不能评价");
				}
				if (label(SCORES, r.get("score")) == null) {
					return Server.refuse("请选择服务评价");
				}
				order.put("score", r.get("score"));
				order.put("evaluateContent", r.get("evaluateContent"));
				order.put("status", "已评价");
				touch(order);
				return Server.ok("评价成功", null);
			}
		});
		// the agreement a form's protocol field links to
		Server.on("www.app.example/protocol/appointment.html", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> type = Server.find("appointmentTypes", "id", r.get("id"));
				return "<html><head><meta charset=\"UTF-8\"></head><body><p>"
						+ (type == null ? "协议不存在" : type.get("agreement")) + "</p></body></html>";
			}
		});
	}

	/** The form fields of a type in their order. */
	private static List<Map<String, Object>> fields(String typeId) {
		List<Map<String, Object>> fields = Server.select("appointmentFields", "typeId", typeId);
		Collections.sort(fields, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((Number) a.get("sequence")).intValue() - ((Number) b.get("sequence")).intValue();
			}
		});
		return fields;
	}

	/** The caller's order named by serviceOrderId, or null. */
	private static Map<String, Object> order(Server.Request r) {
		for (Map<String, Object> order : Server.select("appointmentOrders", "serviceOrderId", r.get("serviceOrderId"))) {
			if (Server.user(r) != null && Server.same(order.get("userId"), Server.user(r).get("userId"))) {
				return order;
			}
		}
		return null;
	}

	private static void touch(Map<String, Object> order) {
		Date now = new Date();
		order.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now));
		order.put("updateDate", new SimpleDateFormat("MM-dd HH:mm").format(now));
	}

	private static List<Map<String, Object>> history(Server.Request r, String time, boolean newer) {
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		Map<String, Object> user = Server.user(r);
		for (Map<String, Object> order : Server.select("appointmentOrders", "userId", user == null ? null : user.get("userId"))) {
			int compared = String.valueOf(order.get("updateTime")).compareTo(time);
			if (newer ? compared > 0 : time.length() > 0 && compared < 0) {
				orders.add(Server.pick(order, "serviceOrderId", "typeName", "content", "status", "updateDate", "updateTime"));
			}
		}
		Collections.sort(orders, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("updateTime")).compareTo(String.valueOf(a.get("updateTime")));
			}
		});
		return orders.size() > PAGE ? orders.subList(0, PAGE) : orders;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> orderForm(Map<String, Object> order) {
		List<Map<String, Object>> form = new ArrayList<Map<String, Object>>();
		form.add(row("status", "statustext", "订单状态", "", 0, order.get("status")));
		Map<String, Object> values = (Map<String, Object>) order.get("values");
		for (Map<String, Object> field : fields(String.valueOf(order.get("typeId")))) {
			String value = values == null ? null : (String) values.get(field.get("paramId"));
			if (!Server.same(field.get("writable"), 1) || value == null || value.length() == 0
					|| "protocol".equals(field.get("viewType"))) {
				continue;
			}
			List<Object> shown = new ArrayList<Object>();
			for (String one : value.split(",")) {
				shown.add(shown(field, one));
			}
			Map<String, Object> row = row((String) field.get("paramId"), (String) field.get("viewType"), (String) field.get("title"),
					"", 0, shown);
			if (!"photo".equals(field.get("viewType"))) {
				row.put("value", Collections.singletonList(join(shown)));
			}
			form.add(row);
		}
		if ("已完成".equals(order.get("status"))) {
			form.add(row("score", "evaluate", "服务评价", "请选择服务评价", 1, SCORES));
			Map<String, Object> comment = row("evaluateContent", "textarea", "评价内容", "说说您对本次服务的看法", 1, "");
			comment.put("required", Integer.valueOf(1));
			comment.put("lengthLimit", Integer.valueOf(200));
			form.add(comment);
		} else if (order.get("score") != null) {
			form.add(row("score", "label", "服务评价", "", 0, Collections.singletonList(label(SCORES, (String) order.get("score")))));
			form.add(row("evaluateContent", "label", "评价内容", "", 0, Collections.singletonList(order.get("evaluateContent"))));
		}
		for (int i = 0; i < form.size(); i++) {
			form.get(i).put("sequence", Integer.valueOf(i + 1));
		}
		return form;
	}

	private static Map<String, Object> row(String paramId, String viewType, String title, String hint, int writable, Object value) {
		return Server.map("paramId", paramId, "viewType", viewType, "title", title, "hintContent", hint, "required",
				Integer.valueOf(0), "writable", Integer.valueOf(writable), "readable", Integer.valueOf(1), "value", value);
	}

	/** A submitted value as shown: an option's name, a house's name, or the value itself. */
	@SuppressWarnings("unchecked")
	private static String shown(Map<String, Object> field, String value) {
		if ("radiohouse".equals(field.get("viewType"))) {
			Map<String, Object> house = Server.find("houses", "houseId", value);
			Map<String, Object> build = house == null ? null : Server.find("buildings", "buildId", house.get("buildId"));
			return build == null ? value : "" + build.get("name") + house.get("houseUnit") + house.get("roomNo");
		}
		if (field.get("value") instanceof List) {
			String name = label((List<Map<String, Object>>) field.get("value"), value);
			return name == null ? value : name;
		}
		return value;
	}

	private static String label(List<Map<String, Object>> options, String key) {
		for (Object option : options) {
			if (option instanceof Map && Server.same(((Map<?, ?>) option).get("key"), key)) {
				return String.valueOf(((Map<?, ?>) option).get("value"));
			}
		}
		return null;
	}

	private static String join(List<Object> texts) {
		StringBuilder sb = new StringBuilder();
		for (Object text : texts) {
			sb.append(sb.length() > 0 ? "，" : "").append(text);
		}
		return sb.toString();
	}
}
