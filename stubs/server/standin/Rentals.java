// Part of the server stand-in: the house rental endpoints (RentalHttpProcessor) on www.rental-api.example — the owner's
// houses, the rental agreement, the filter dictionaries and regions, the listings (filtered and paged by update time),
// detail, rent requests, publish/update/delete and the user's own lists.
// Tables: rentals (one row per listing, issuePerson = the publishing user), rentalAppointments (rent requests, userId =
// the user signed in on the request's session), rentalRegions (a district's
// sub-regions, each holding its communities), rentalDictionary (filter options by code), rentalProtocols,
// rentalHouseAttrs (rooms, floor, area of a house in the shared houses table).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rentals {
	private static final String BASE = "www.rental-api.example/";
	private static final int PAGE = 5;
	private static final String[] FIELDS = { "name", "description", "houseId", "contact", "tel", "sellingPrice", "room",
			"hall", "toilet", "houseFloor", "houseArea", "face", "pic1", "pic2", "pic3", "pic4", "pic5" };

	static void install() {
		// 20003: the houses bound to a user
		Server.on(BASE + "userInfo/findHouseInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> houses = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> house : Server.select("houses", "userId", r.get("userId"))) {
					Map<String, Object> build = Server.find("buildings", "buildId", house.get("buildId"));
					Map<String, Object> community = Server.find("communities", "communityId", build.get("communityId"));
					Map<String, Object> row = Server.map("houseId", house.get("houseId"), "houseInfo", community.get("name") + ""
							+ build.get("name") + house.get("houseUnit") + house.get("roomNo"), "unit", house.get("houseUnit"),
							"community", Server.pick(community, "name"));
					Map<String, Object> attrs = Server.find("rentalHouseAttrs", "houseId", house.get("houseId"));
					if (attrs != null) {
						row.putAll(Server.pick(attrs, "floor", "room", "hall", "toilet", "face", "area"));
					}
					houses.add(row);
				}
				return Server.ok("成功", houses);
			}
		});
		// 20020: the agreement text of a type
		Server.on(BASE + "common/protocol.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> texts = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> protocol : Server.select("rentalProtocols", "typeCode", r.get("typeCode"))) {
					texts.add(Server.pick(protocol, "VALUE"));
				}
				return Server.ok("成功", texts);
			}
		});
		// 20021 / 20022: the filter options of a code (room, selling_price)
		Server.on(BASE + "common/findDictionaryInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : Server.select("rentalDictionary", "code", r.get("code"))) {
					result.add(Server.pick(item, "value", "name"));
				}
				return Server.ok("成功", Server.map("result", result));
			}
		});
		// 20023: districts with their regions
		Server.on(BASE + "common/getRegions.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, List<Map<String, Object>>> districts = new LinkedHashMap<String, List<Map<String, Object>>>();
				for (Map<String, Object> region : Server.table("rentalRegions")) {
					if (!districts.containsKey(region.get("district"))) {
						districts.put((String) region.get("district"), new ArrayList<Map<String, Object>>());
					}
					districts.get(region.get("district")).add(Server.pick(region, "regionId", "name"));
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, List<Map<String, Object>>> district : districts.entrySet()) {
					data.add(Server.map("name", district.getKey(), "regions", district.getValue()));
				}
				return Server.ok("成功", data);
			}
		});
		// 20002 / 20017: the newest listings matching the filters; "more" continues below oldDate
		Server.Handler list = new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> rental : sorted(Server.table("rentals"))) {
					if (matches(rental, r) && (r.path.endsWith("getRentalList.json") || r.get("oldDate").length() == 0
							|| String.valueOf(rental.get("updateTime")).compareTo(r.get("oldDate")) < 0)) {
						found.add(Server.pick(rental, "serviceId", "name", "description", "sellingPrice", "status", "pic1", "updateTime"));
					}
				}
				List<Map<String, Object>> page = found.subList(0, Math.min(PAGE, found.size()));
				return Server.ok("成功", Server.map("result", page, "moreTime",
						page.isEmpty() ? "" : page.get(page.size() - 1).get("updateTime")));
			}
		};
		Server.on(BASE + "rental/getRentalList.json", list);
		Server.on(BASE + "rental/getRentalMore.json", list);
		// 20004: one listing with its community
		Server.on(BASE + "rental/getRentalDetail.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> rental = Server.find("rentals", "serviceId", r.get("serviceId"));
				if (rental == null) {
					return Server.refuse("该房源不存在或已删除");
				}
				Map<String, Object> detail = full(rental);
				Map<String, Object> community = Server.find("communities", "communityId", rental.get("communityId"));
				Map<String, Object> region = regionOf(rental.get("communityId"));
				detail.putAll(Server.pick(rental, "houseId", "face", "communityId"));
				detail.put("region", region == null ? "" : region.get("district") + " " + region.get("name"));
				detail.put("houseRoomInfo", rental.get("room") + "室" + rental.get("hall") + "厅" + rental.get("toilet") + "卫");
				detail.put("communityName", community.get("name"));
				detail.put("communityAttr", Server.map("officeTel", community.get("communityTel")));
				return Server.ok("成功", detail);
			}
		});
		// 20009: a rent request for a listing
		Server.on(BASE + "rental/appoint.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> rental = Server.find("rentals", "serviceId", r.get("serviceId"));
				if (rental == null) {
					return Server.refuse("该房源不存在或已删除");
				}
				if (r.get("contact").length() == 0 || r.get("tel").length() == 0) {
					return Server.refuse("联系人和联系电话不能为空");
				}
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				Server.insert("rentalAppointments", Server.map("serviceId", rental.get("serviceId"), "userId",
						Server.user(r).get("userId"), "contact", r.get("contact"),
						"tel", r.get("tel"), "description", r.get("description"), "status", Integer.valueOf(0), "applyTime", now()));
				return Server.ok("求租信息已提交，房东会尽快与您联系", null);
			}
		});
		// 20001: publish a listing of one of the user's houses
		Server.on(BASE + "rental/saveRental.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> house = Server.find("houses", "houseId", r.get("houseId"));
				if (house == null || !Server.same(house.get("userId"), r.get("issuePerson"))) {
					return Server.refuse("请选择您名下的房屋");
				}
				if (r.get("name").length() == 0 || r.get("tel").length() == 0) {
					return Server.refuse("标题和联系电话不能为空");
				}
				Map<String, Object> rental = Server.map("serviceId", Integer.valueOf(Server.nextId("rentals", "serviceId")),
						"serviceTypeId", Integer.valueOf(1), "status", Integer.valueOf(0), "issuePerson", r.get("issuePerson"),
						"communityId", Server.find("buildings", "buildId", house.get("buildId")).get("communityId"), "issueTime", now());
				fill(rental, r);
				Server.insert("rentals", rental);
				return Server.ok("发布成功", null);
			}
		});
		// 20011: change the user's own listing
		Server.on(BASE + "rental/update.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> rental = Server.find("rentals", "serviceId", r.get("serviceId"));
				if (rental == null || !Server.same(rental.get("issuePerson"), r.get("issuePerson"))) {
					return Server.refuse("该房源不存在或不是您发布的");
				}
				fill(rental, r);
				return Server.ok("修改成功", null);
			}
		});
		// 20010: remove a listing
		Server.on(BASE + "rental/delete.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.delete("rentals", "serviceId", r.get("serviceId")) == 0) {
					return Server.refuse("该房源不存在或已删除");
				}
				Server.delete("rentalAppointments", "serviceId", r.get("serviceId"));
				return Server.ok("删除成功", null);
			}
		});
		// 20007: the user's own listings
		Server.on(BASE + "rental/getUserRentalList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> rentals = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> rental : sorted(Server.select("rentals", "issuePerson", r.get("userId")))) {
					rentals.add(full(rental));
				}
				return Server.ok("成功", rentals);
			}
		});
		// 20008: the user's rent requests
		Server.on(BASE + "rental/getMyAppointmentList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> appointments = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> appointment : Server.select("rentalAppointments", "userId", r.get("userId"))) {
					Map<String, Object> rental = Server.find("rentals", "serviceId", appointment.get("serviceId"));
					appointments.add(0, Server.map("serviceId", appointment.get("serviceId"), "hold1", rental.get("name"),
							"description", appointment.get("description"), "status", appointment.get("status"),
							"hold2", rental.get("pic1"), "applyTime", appointment.get("applyTime")));
				}
				return Server.ok("成功", appointments);
			}
		});
	}

	private static boolean matches(Map<String, Object> rental, Server.Request r) {
		int price = Integer.parseInt(String.valueOf(rental.get("sellingPrice")));
		Map<String, Object> region = regionOf(rental.get("communityId"));
		return (r.get("minRent").length() == 0 || price >= Integer.parseInt(r.get("minRent")))
				&& (r.get("maxRent").length() == 0 || price <= Integer.parseInt(r.get("maxRent")))
				&& (r.get("room").length() == 0 || Server.same(rental.get("room"), r.get("room")))
				&& (r.get("region").length() == 0 || region != null && Server.same(region.get("regionId"), r.get("region")))
				&& (r.get("communityId").length() == 0 || Server.same(rental.get("communityId"), r.get("communityId")));
	}

	/** The region holding a community, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> regionOf(Object communityId) {
		for (Map<String, Object> region : Server.table("rentalRegions")) {
			for (Object id : (List<Object>) region.get("communityIds")) {
				if (Server.same(id, communityId)) {
					return region;
				}
			}
		}
		return null;
	}

	/** Newest first. */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(copy, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("updateTime")).compareTo(String.valueOf(a.get("updateTime")));
			}
		});
		return copy;
	}

	private static Map<String, Object> full(Map<String, Object> rental) {
		Map<String, Object> community = Server.find("communities", "communityId", rental.get("communityId"));
		Map<String, Object> out = Server.pick(rental, "serviceId", "serviceTypeId", "name", "description", "contact", "tel",
				"houseFloor", "houseArea", "sellingPrice", "status", "pic1", "pic2", "pic3", "pic4", "pic5", "issueTime", "updateTime");
		out.put("communityAddress", community.get("city") + "" + community.get("region") + community.get("name"));
		return out;
	}

	private static void fill(Map<String, Object> rental, Server.Request r) {
		for (String field : FIELDS) {
			rental.put(field, r.get(field));
		}
		rental.put("updateTime", now());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
