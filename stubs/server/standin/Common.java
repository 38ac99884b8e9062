// Part of the server stand-in: shared endpoints — the home ticker (ScrollingInfoProcessor), the one-file upload
// (FileHttpProcessor; the picture hosts then serve the stored path) and the push token (MessageManager 8010).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Common {
	static void install() {
		// 9008: the ticker's notices and the lottery line
		Server.on("www.community-app.example/rest-api/v1/common/get-scrolling-infos.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> info : Server.table("scrollingInfos")) {
					infos.add(Server.pick(info, "title"));
				}
				StringBuilder lotterys = new StringBuilder();
				for (Map<String, Object> lottery : Server.table("lotterys")) {
					lotterys.append(lotterys.length() > 0 ? "  " : "").append(lottery.get("title"));
				}
				return Server.ok("成功", Server.map("infos", infos, "lotterys", lotterys.toString()));
			}
		});
		// 9001: multipart part "file"; data = the stored path
		Server.on("www.service.example/common/oneFileUpload.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Server.Part file = r.files.get("file");
				if (file == null || file.bytes.length == 0) {
					return Server.refuse("没有上传文件");
				}
				String name = file.fileName == null ? "" : file.fileName;
				Integer id = Integer.valueOf(Server.nextId("files", "id"));
				String path = "/upload/" + id + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg");
				Server.insert("files", Server.map("id", id, "path", path, "type",
						file.type.startsWith("image/") ? file.type : "image/jpeg", "bytes", file.bytes));
				return Server.ok("上传成功", path);
			}
		});
		// 8010: the push token (channelId##userId) of a device
		Server.on("www.service.example/strongmessage/submitToken.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (r.get("tokenCode").length() == 0) {
					return Server.refuse("tokenCode不能为空");
				}
				Map<String, Object> token = Server.find("pushTokens", "tokenCode", r.get("tokenCode"));
				if (token == null) {
					token = Server.insert("pushTokens", Server.map("tokenCode", r.get("tokenCode")));
				}
				token.put("isOpen", r.get("isOpen"));
				token.put("fromCode", r.get("fromCode"));
				return Server.ok("成功", null);
			}
		});
	}
}
