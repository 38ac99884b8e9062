// Part of the server stand-in: the advert endpoints (AdvertProcessor) on www.service.example. Table "adverts": one row
// per advert, "bar" HEADERBAR (banners by position) or NAVIGATIONBAR (navigation items), "clicks" counted by 1007.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Adverts {
	private static final String BASE = "www.service.example/advertising/";

	static void install() {
		// 1001: ids and versions of the banners at a position
		Server.on(BASE + "newRefresh.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids("HEADERBAR", r.get("position")));
			}
		});
		// 1004: ids and versions of the navigation items (all positions when none is given)
		Server.on(BASE + "item-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", ids("NAVIGATIONBAR", r.get("position")));
			}
		});
		// 1002 / 1005: the adverts of a comma-separated id list
		Server.Handler byIds = new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				for (String id : r.get("ids").split(",")) {
					Map<String, Object> advert = Server.find("adverts", "advertisingId", id.trim());
					if (advert != null) {
						result.add(Server.pick(advert, "advertisingId", "title", "pic", "href", "typeId", "orderNo", "position",
								"version", "updateTime", "runingSecond"));
					}
				}
				return Server.ok("成功", Server.map("result", result));
			}
		};
		Server.on(BASE + "getAdvertisingByIds.json", byIds);
		Server.on(BASE + "item-list.json", byIds);
		// 1007: one click on an advert (apiNames lists the page's api calls)
		Server.on(BASE + "submitAdvertingStatisicClickTimes.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> advert = Server.find("adverts", "advertisingId", r.get("advertisingId"));
				if (advert == null) {
					return Server.refuse("广告不存在");
				}
				Object clicks = advert.get("clicks");
				advert.put("clicks", Integer.valueOf(clicks == null ? 1 : Integer.parseInt(String.valueOf(clicks)) + 1));
				advert.put("apiNames", r.get("apiNames"));
				return Server.ok("成功", null);
			}
		});
	}

	private static List<Map<String, Object>> ids(String bar, String position) {
		List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> advert : Server.select("adverts", "bar", bar)) {
			if (position.length() == 0 || Server.same(advert.get("position"), position)) {
				ids.add(Server.map("id", advert.get("advertisingId"), "version", advert.get("version")));
			}
		}
		return ids;
	}
}
