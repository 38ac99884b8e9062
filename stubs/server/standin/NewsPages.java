// Part of the server stand-in: the news endpoints (NewsProcessor) and the yellow pages (PageListTask) on
// www.service.example, and the news detail page on www.portal.example. Tables "news" (one row per notice, "content" is
// the page body) and "yellowPages" (one row per number, isNormal 1 = common number).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsPages {
	static void install() {
		// 3002: ids and versions of all notices
		Server.on("www.service.example/news/refresh-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids("news", "infoId"));
			}
		});
		// 3001: the notices of a comma-separated id list
		Server.on("www.service.example/news/new-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", byIds("news", "infoId", r.get("ids"), "infoId", "type", "title", "exp", "topFlag",
						"issuePerson", "createTime", "updateTime", "version"));
			}
		});
		// the detail page the news screen opens (token and source are the app's session)
		Server.on("www.portal.example/infoAdmin/infoHtml.do", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> news = Server.find("news", "infoId", r.get("infoId"));
				if (news == null) {
					return "<html><body><p>资讯不存在</p></body></html>";
				}
				return "<html><head><meta charset=\"UTF-8\"><title>" + news.get("title") + "</title></head><body><h3>"
						+ news.get("title") + "</h3><p>" + news.get("issuePerson") + " " + news.get("updateTime") + "</p><p>"
						+ news.get("content") + "</p></body></html>";
			}
		});
		// 91001: ids and versions of all numbers
		Server.on("www.service.example/convenient/refresh-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids("yellowPages", "convenientId"));
			}
		});
		// 91002: the numbers of a comma-separated id list
		Server.on("www.service.example/convenient/new-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", byIds("yellowPages", "convenientId", r.get("ids"), "convenientId", "name", "address",
						"categoryName", "isNormal", "tel", "category", "version"));
			}
		});
	}

	private static List<Map<String, Object>> ids(String table, String idColumn) {
		List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : Server.table(table)) {
			ids.add(Server.map("id", row.get(idColumn), "version", row.get("version")));
		}
		return ids;
	}

	private static List<Map<String, Object>> byIds(String table, String idColumn, String ids, String... columns) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (String id : ids.split(",")) {
			Map<String, Object> row = Server.find(table, idColumn, id.trim());
			if (row != null) {
				result.add(Server.pick(row, columns));
			}
		}
		return result;
	}
}
