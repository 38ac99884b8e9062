// Part of the server stand-in: the door access endpoints (AccessProcessor) on www.app-server.example — the doors of
// the signed-in user's community, and opening one of them (the opening is recorded).
// Tables: doors (doorId, name, flag 0 = a gate shown in the top grid, communityId, doorIdStr "community#door id or
// Bluetooth address", doorType 1 = opened through the server / 2 = Bluetooth LE, description), doorOpenings.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Doors {
	private static final String BASE = "www.app-server.example/door/";

	static void install() {
		// 93001: the doors of the user's community
		Server.on(BASE + "myDoorList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> doors = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> door : Server.select("doors", "communityId", user.get("jobCommunity"))) {
					doors.add(Server.pick(door, "doorId", "name", "flag", "communityId", "doorIdStr", "doorType", "description"));
				}
				return Server.ok("成功", doors);
			}
		});
		// 93003: opens a door of the user's community (doorIdStr is sent without its "community#" prefix)
		Server.on(BASE + "openDoor.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				Map<String, Object> door = null;
				for (Map<String, Object> each : Server.table("doors")) {
					String id = String.valueOf(each.get("doorIdStr"));
					if (id.substring(id.indexOf('#') + 1).equals(r.get("doorIdStr")) && Server.same(each.get("communityId"), r.get("communityId"))) {
						door = each;
					}
				}
				if (door == null) {
					return Server.refuse("门禁不存在");
				}
				if (!Server.same(door.get("communityId"), user.get("jobCommunity"))) {
					return Server.refuse("您不是该小区的住户，无法开门");
				}
				Server.insert("doorOpenings", Server.map("doorId", door.get("doorId"), "userId", user.get("userId"),
						"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				return Server.ok("开门成功", null);
			}
		});
	}
}
