// Part of the server stand-in: the express endpoints (ExpressDataLoader 70001-70006) on www.service.example. Table
// "expressParcels": one row per parcel, "kind" receive or send, "userId" the user it belongs to, "version" raised when
// the parcel changes. Each caller gets the parcels of the user signed in on the request's session.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Express {
	private static final String BASE = "www.service.example/rest-api/v1/frontendExpress/";
	private static final String[] LIST = { "expressSid", "expressStatus", "expressCompanyName", "expressReceiveName",
			"expressSendName", "expressReceiveAddress", "version" };
	private static final String[] RECEIVE_DETAIL = { "expressSid", "expressStatus", "expressCode", "qrCodeStr", "receiveKey",
			"assignedCode", "expressCompanyName", "expressReceiveName", "expressReceiveTel", "expressReceiveAddress",
			"expressReceiveTime" };
	private static final String[] SEND_DETAIL = { "expressSid", "expressStatus", "expressCompanyName", "expressReceiveName",
			"expressSendName", "expressReceiveAddress", "expressSendTime" };

	static void install() {
		kind("receive", "expressReceiveTime", RECEIVE_DETAIL);
		kind("send", "expressSendTime", SEND_DETAIL);
	}

	private static void kind(final String kind, final String time, final String[] detail) {
		// 70001 / 70004: ids and versions of the parcels
		Server.on(BASE + kind + "Ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> parcel : Server.select("expressParcels", "kind", kind)) {
					if (mine(r, parcel)) {
						ids.add(Server.map("id", parcel.get("expressSid"), "version", parcel.get("version")));
					}
				}
				return Server.ok("成功", ids);
			}
		});
		// 70002 / 70005: the parcels of a comma-separated id list (body ids=)
		Server.on(BASE + kind + "List.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String id : r.get("ids").split(",")) {
					Map<String, Object> parcel = parcel(r, kind, id.trim());
					if (parcel != null) {
						Map<String, Object> item = fields(parcel, LIST);
						item.putAll(fields(parcel, time));
						list.add(item);
					}
				}
				return Server.ok("成功", list);
			}
		});
		// 70003 / 70006: one parcel (expressSid)
		Server.on(BASE + kind + "Detail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> parcel = parcel(r, kind, r.get("expressSid"));
				if (parcel == null) {
					return Server.refuse("快递不存在");
				}
				return Server.ok("成功", fields(parcel, detail));
			}
		});
	}

	private static boolean mine(Server.Request r, Map<String, Object> parcel) {
		return Server.user(r) != null && Server.same(parcel.get("userId"), Server.user(r).get("userId"));
	}

	private static Map<String, Object> parcel(Server.Request r, String kind, String sid) {
		for (Map<String, Object> parcel : Server.select("expressParcels", "expressSid", sid)) {
			if (Server.same(parcel.get("kind"), kind) && mine(r, parcel)) {
				return parcel;
			}
		}
		return null;
	}

	/** The named columns the parcel has (an absent one is left out rather than sent as null). */
	private static Map<String, Object> fields(Map<String, Object> parcel, String... columns) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String column : columns) {
			if (parcel.get(column) != null) {
				out.put(column, parcel.get(column));
			}
		}
		return out;
	}
}
