// Part of the server stand-in: the owner centre's endpoints on www.service.example/userInfo/ — the profile
// (OwnerInfoProcessor 5001/5002), child accounts (ChildAccountProcessor 2011/2015/2017/2018), adding a house by
// building, unit and room (HouseInfoProcessor 6001-6004), the password change (UpdatePasswordProcessor), logging off
// (LogoffProcessor) and the disclaimer page of the about screen.
// Tables (seed.json): users (a child account has masterUserId = its owner's userId), buildings, houses (ownerTel = the
// property's record of the owner's phone, userId = the account the house is bound to), sessions.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Owners {
	private static final String BASE = "www.service.example/userInfo/";

	static void install() {
		// 5001: the profile of a phone
		Server.on(BASE + "findUserInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.find("users", "tel", r.get("tel"));
				if (user == null) {
					return Server.refuse("用户不存在");
				}
				Map<String, Object> data = Server.pick(user, "tel", "userId", "desc", "nickname", "type", "ico", "name", "age",
						"sex", "identity", "jobCommunity");
				Map<String, Object> community = Server.find("communities", "communityId", user.get("jobCommunity"));
				data.put("communityName", community == null ? "" : community.get("name"));
				return Server.ok("成功", data);
			}
		});
		// 5002: the signed-in user changes nickname, intro, avatar path (ico), community and the other fields sent
		Server.on(BASE + "updateUserInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null || !Server.same(user.get("tel"), r.get("tel"))) {
					return Server.refuse("请先登录");
				}
				String nickname = r.get("nickname");
				if (nickname.length() == 0) {
					return Server.refuse("昵称不能为空");
				}
				Map<String, Object> other = Server.find("users", "nickname", nickname);
				if (other != null && other != user) {
					return Server.refuse("该昵称已被使用");
				}
				if (r.params.containsKey("jobCommunity") && Server.find("communities", "communityId", r.get("jobCommunity")) == null) {
					return Server.refuse("小区不存在");
				}
				for (String field : new String[] { "nickname", "ico", "name", "age", "sex", "desc", "identity" }) {
					if (r.params.containsKey(field)) {
						user.put(field, r.get(field));
					}
				}
				if (r.params.containsKey("jobCommunity")) {
					user.put("jobCommunity", Integer.valueOf(r.get("jobCommunity")));
				}
				return Server.ok("修改成功", null);
			}
		});
		// 2013: the app's latest version, the highest versionId stored
		Server.on(BASE + "findNewVersion.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> latest = Server.find("appVersions", "versionId", Integer.valueOf(Server.nextId("appVersions", "versionId") - 1));
				if (latest == null) {
					return Server.refuse("暂无版本信息");
				}
				return Server.ok("成功", Server.pick(latest, "versionId", "versionName", "versionMsg", "downloadUrl", "mustUpdate"));
			}
		});
		// 2015: the signed-in owner's child accounts
		Server.on(BASE + "findSubUserList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> owner = Server.user(r);
				if (owner == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> child : Server.select("users", "masterUserId", owner.get("userId"))) {
					children.add(Server.pick(child, "userId", "nickname", "ico", "tel", "type", "houseId"));
				}
				return Server.ok("成功", children);
			}
		});
		// 2011: open a child account on one of the owner's houses, as owner (2) or resident (3)
		Server.on(BASE + "quickUserInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> owner = Server.user(r);
				if (owner == null) {
					return Server.refuse("请先登录");
				}
				if (r.get("tel").length() == 0 || r.get("password").length() == 0 || r.get("nickname").length() == 0) {
					return Server.refuse("手机号、密码和昵称不能为空");
				}
				if (Server.find("users", "tel", r.get("tel")) != null) {
					return Server.refuse("该手机号已注册");
				}
				if (Server.find("users", "nickname", r.get("nickname")) != null) {
					return Server.refuse("该昵称已被使用");
				}
				String refused = checkTypeAndHouse(owner, r);
				if (refused != null) {
					return Server.refuse(refused);
				}
				Server.insert("users", Server.map("userId", Integer.valueOf(Server.nextId("users", "userId")), "tel", r.get("tel"),
						"password", r.get("password"), "nickname", r.get("nickname"), "type", Integer.valueOf(r.get("type")),
						"masterUserId", String.valueOf(owner.get("userId")), "subUserId", Integer.valueOf(0), "ico", "", "desc", "",
						"jobCommunity", owner.get("jobCommunity"), "houseId", Integer.valueOf(r.get("houseId"))));
				return Server.ok("开通成功", null);
			}
		});
		// 2017: change a child account's type (and house)
		Server.on(BASE + "updateSubUser.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> owner = Server.user(r);
				Map<String, Object> child = child(owner, r.get("userId"));
				if (child == null) {
					return Server.refuse(owner == null ? "请先登录" : "子账号不存在");
				}
				String refused = checkTypeAndHouse(owner, r);
				if (refused != null) {
					return Server.refuse(refused);
				}
				child.put("type", Integer.valueOf(r.get("type")));
				child.put("houseId", Integer.valueOf(r.get("houseId")));
				return Server.ok("修改成功", null);
			}
		});
		// 2018: close a child account (its sessions end with it)
		Server.on(BASE + "deleteSubUser.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> owner = Server.user(r);
				Map<String, Object> child = child(owner, r.get("userId"));
				if (child == null) {
					return Server.refuse(owner == null ? "请先登录" : "子账号不存在");
				}
				Server.table("users").remove(child);
				Server.delete("sessions", "userId", child.get("userId"));
				return Server.ok("注销成功", null);
			}
		});
		// 6001: the buildings of the signed-in user's community
		Server.on(BASE + "getCommunityBuildList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> builds = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> build : Server.select("buildings", "communityId", user.get("jobCommunity"))) {
					builds.add(Server.pick(build, "buildId", "name"));
				}
				return Server.ok("成功", builds);
			}
		});
		// 6002: the units of a building
		Server.on(BASE + "queryUnitByBuildId.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Set<Object> units = new LinkedHashSet<Object>();
				for (Map<String, Object> house : Server.select("houses", "buildId", r.get("buildId"))) {
					units.add(house.get("houseUnit"));
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Object unit : units) {
					data.add(Server.map("unit", unit));
				}
				return Server.ok("成功", data);
			}
		});
		// 6003: the rooms of a unit
		Server.on(BASE + "queryHouseByUnit.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> house : Server.select("houses", "buildId", r.get("buildId"))) {
					if (Server.same(house.get("houseUnit"), r.get("houseUnit"))) {
						rooms.add(Server.pick(house, "houseId", "roomNo"));
					}
				}
				return Server.ok("成功", rooms);
			}
		});
		// 6004: bind a house of the user's community whose property record holds the user's phone
		Server.on(BASE + "saveUserHouse.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				Map<String, Object> house = Server.find("houses", "houseId", r.get("houseId"));
				Map<String, Object> build = house == null ? null : Server.find("buildings", "buildId", house.get("buildId"));
				if (build == null || !Server.same(build.get("communityId"), user.get("jobCommunity"))) {
					return Server.refuse("房屋不存在");
				}
				if (Server.same(house.get("userId"), user.get("userId"))) {
					return Server.refuse("该房屋已在您的名下");
				}
				if (house.get("userId") != null || !Server.same(house.get("ownerTel"), user.get("tel"))) {
					return Server.refuse("房屋登记的业主手机号与您的不符");
				}
				house.put("userId", user.get("userId"));
				return Server.ok("添加成功", null);
			}
		});
		// the signed-in user's password change, checked against the old one
		Server.on(BASE + "updatePwd.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null || !Server.same(user.get("tel"), r.get("tel"))) {
					return Server.refuse("请先登录");
				}
				if (!Server.same(user.get("password"), r.get("oldPwd"))) {
					return Server.refuse("原密码错误");
				}
				if (r.get("newPwd").length() < 6) {
					return Server.refuse("密码长度不能少于6位");
				}
				user.put("password", r.get("newPwd"));
				return Server.ok("修改成功", null);
			}
		});
		// logging off ends the session
		Server.on(BASE + "logoffUser.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Server.delete("sessions", "sid", r.session);
				return Server.ok("退出成功", null);
			}
		});
		Server.on("www.community-app.example/protocol/disclaimer.html", new Server.Handler() {
			public Object answer(Server.Request r) {
				return "<html><head><meta charset=\"utf-8\"><title>免责声明</title></head><body><h3>免责声明</h3>"
						+ "<p>社区信息由物业及用户提供，仅供参考；因使用本应用产生的纠纷由当事人自行协商解决。</p></body></html>";
			}
		});
	}

	/** A child account of the signed-in owner, or null. */
	private static Map<String, Object> child(Map<String, Object> owner, String userId) {
		Map<String, Object> child = Server.find("users", "userId", userId);
		return owner == null || child == null || !Server.same(child.get("masterUserId"), owner.get("userId")) ? null : child;
	}

	/** Why a child account's type or house is refused, or null: owner (2) or resident (3), on a house of the owner. */
	private static String checkTypeAndHouse(Map<String, Object> owner, Server.Request r) {
		if (!r.get("type").equals("2") && !r.get("type").equals("3")) {
			return "请选择用户类型";
		}
		Map<String, Object> house = Server.find("houses", "houseId", r.get("houseId"));
		if (house == null || !Server.same(house.get("userId"), owner.get("userId"))) {
			return "请选择您名下的房屋";
		}
		return null;
	}
}
