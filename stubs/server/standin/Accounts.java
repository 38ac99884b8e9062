// Part of the server stand-in: the start screens' endpoints — login (LoginProcessor), phone/nickname checks, register
// with its 9999 "pick a community" and 8888 "pick a house" replies, SMS code and password reset (RegisterProcessor,
// ResetPasswordProcessor), the community search (CommunitySearchProcessor) and the register protocol page.
// Tables: users, communities, buildings, houses (ownerTel = the property's record of the owner's phone, userId = the
// account bound to it), smsCodes.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Accounts {
	private static final String BASE = "www.service.example/userInfo/";
	private static final Random random = new Random();

	static void install() {
		// 2001: tel & password → the user with its community
		Server.on(BASE + "login.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.find("users", "tel", r.get("tel"));
				if (user == null || !Server.same(user.get("password"), r.get("password"))) {
					return Server.refuse("手机号或密码错误");
				}
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				Object last = user.get("lastLoginTime");
				user.put("lastLoginTime", now);
				user.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
				Server.signIn(user.get("userId"));
				Map<String, Object> community = Server.find("communities", "communityId", user.get("jobCommunity"));
				Map<String, Object> data = Server.map("LastLoginTime", last == null ? now : last, "nickname", user.get("nickname"),
						"accessToken", user.get("accessToken"), "userId", String.valueOf(user.get("userId")),
						"masterUserId", text(user.get("masterUserId")), "jobCommunity", String.valueOf(user.get("jobCommunity")),
						"type", user.get("type"), "subUserId", user.get("subUserId") == null ? Integer.valueOf(0) : user.get("subUserId"),
						"ico", text(user.get("ico")), "desc", text(user.get("desc")));
				if (community != null) {
					data.put("communityName", community.get("name"));
					data.putAll(Server.pick(community, "isDoor", "communityTel", "isCommunitySignExpress", "sendExpressServiceTel",
							"province", "city", "region"));
				}
				return Server.ok("登录成功", data);
			}
		});
		// 2002: is the phone still free?
		Server.on(BASE + "checkTelUser.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.find("users", "tel", r.get("tel")) != null) {
					return Server.refuse("该手机号已注册");
				}
				return Server.ok("手机号可用", null);
			}
		});
		// 2003: is the nickname still free?
		Server.on(BASE + "checkUserName.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.find("users", "nickname", r.get("nickname")) != null) {
					return Server.refuse("该昵称已被使用");
				}
				return Server.ok("昵称可用", null);
			}
		});
		// 2005: register; 9999 without a community, 8888 with the phone's unbound houses there when no house is given
		Server.on(BASE + "saveUserInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String tel = r.get("tel");
				if (tel.length() == 0 || r.get("password").length() == 0 || r.get("nickname").length() == 0) {
					return Server.refuse("手机号、密码和昵称不能为空");
				}
				if (Server.find("users", "tel", tel) != null) {
					return Server.refuse("该手机号已注册");
				}
				if (Server.find("users", "nickname", r.get("nickname")) != null) {
					return Server.refuse("该昵称已被使用");
				}
				if (r.get("jobCommunity").length() == 0) {
					return Server.reply(9999, "请选择小区", null);
				}
				Map<String, Object> community = Server.find("communities", "communityId", r.get("jobCommunity"));
				if (community == null) {
					return Server.refuse("小区不存在");
				}
				List<Map<String, Object>> houses = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> house : Server.select("houses", "ownerTel", tel)) {
					Map<String, Object> build = Server.find("buildings", "buildId", house.get("buildId"));
					if (house.get("userId") == null && build != null && Server.same(build.get("communityId"), community.get("communityId"))) {
						houses.add(Server.map("houseId", house.get("houseId"), "communityName", community.get("name"),
								"buildName", build.get("name"), "houseUnit", house.get("houseUnit"), "roomNo", house.get("roomNo")));
					}
				}
				Map<String, Object> house = null;
				if (r.get("houseId").length() == 0) {
					if (!houses.isEmpty()) {
						return Server.reply(8888, "请选择房屋", houses);
					}
				} else {
					for (Map<String, Object> h : houses) {
						if (Server.same(h.get("houseId"), r.get("houseId"))) {
							house = Server.find("houses", "houseId", h.get("houseId"));
						}
					}
					if (house == null) {
						return Server.refuse("房屋信息有误");
					}
				}
				Integer userId = Integer.valueOf(Server.nextId("users", "userId"));
				Server.insert("users", Server.map("userId", userId, "tel", tel, "password", r.get("password"),
						"nickname", r.get("nickname"), "type", Integer.valueOf(house == null ? 5 : 2), "masterUserId", "",
						"subUserId", Integer.valueOf(0), "ico", r.get("ico"), "desc", r.get("desc"),
						"jobCommunity", community.get("communityId"), "houseId", house == null ? null : house.get("houseId"),
						"inviteCode", r.get("inviteCode")));
				if (house != null) {
					house.put("userId", userId);
				}
				return Server.ok("注册成功", null);
			}
		});
		// 2004: make and keep an SMS code for a registered phone
		Server.on(BASE + "regeditCode.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.find("users", "tel", r.get("tel")) == null) {
					return Server.refuse("该手机号未注册");
				}
				Server.delete("smsCodes", "tel", r.get("tel"));
				Server.insert("smsCodes", Server.map("tel", r.get("tel"), "code", String.format("%06d", random.nextInt(1000000))));
				return Server.ok("验证码已发送", null);
			}
		});
		// reset: tel, new password and the kept SMS code
		Server.on(BASE + "resetPwd.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String code = Server.smsCode(r.get("tel"));
				if (code == null || !code.equals(r.get("regeditCode"))) {
					return Server.refuse("验证码错误");
				}
				Map<String, Object> user = Server.find("users", "tel", r.get("tel"));
				if (user == null) {
					return Server.refuse("该手机号未注册");
				}
				if (r.get("password").length() == 0) {
					return Server.refuse("密码不能为空");
				}
				user.put("password", r.get("password"));
				Server.delete("smsCodes", "tel", r.get("tel"));
				return Server.ok("密码重置成功", null);
			}
		});
		// 9003: communities whose name holds the text
		Server.on("www.community-search.example/userInfo/findCommunity.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> community : Server.table("communities")) {
					if (String.valueOf(community.get("name")).contains(r.get("name"))) {
						found.add(Server.pick(community, "communityId", "name", "organName"));
					}
				}
				return Server.ok("", found);
			}
		});
		Server.on("www.app.example/protocol/register.html", new Server.Handler() {
			public Object answer(Server.Request r) {
				return "<html><head><meta charset=\"utf-8\"><title>注册协议</title></head><body><h3>用户注册协议</h3>"
						+ "<p>注册即表示您同意遵守社区服务的使用规则，并保证所填信息真实有效。</p></body></html>";
			}
		});
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
