// Part of the server stand-in: the shop — group buy deals (GroupBuyProcessor, www.service.example), the convenience
// shop's categories and products (ConvenProcessor, www.shop.example), the signed-in user's cart, confirming and
// submitting orders, my orders and their state changes (CartProcessor, OrdersProcessor, www.shop-service.example) and
// paying an order (PayProcessor, www.pay-service.example: pay methods, pay requests, the Alipay callback, a web pay
// page whose script calls the app's "uhome" bridge).
// Tables: shopProducts (gbId, type 1 group buy / 2 convenience, classId, gbName, mainImage, attachedImages, dates,
// seq, traderId, rules...), shopSpecs (specId, gbId, specName, salePrice, marketPrice, stocks, saleNums, maximum),
// shopTraders, shopClasses, shopCarts (oid, userId, gbId, specId, nums), shopOrders (orderId, userId, traderId,
// status 0 open / 2 received / 4 closed / 5 deleted / 7 returning, payStatus 0 unpaid / 1 paid / 4 on delivery,
// lpStatus 0 / 1 shipped, oprDate = last change), shopOrderItems, shopReasons (RETURN_CODE), payMethods (site 1 bills /
// 2 orders), payRequests.
package standin;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Shop {
	private static final String GROUP = "www.service.example/ecommerce/groupPurchase/";
	private static final String CONVEN = "www.shop.example/ecommerce/";
	private static final String CART = "www.shop-service.example/ecommerce/shoppingCart";
	private static final String ORDER = "www.shop-service.example/ecommerce/order/";
	private static final String PAY = "www.pay-service.example/rest-api/v1/payment/";
	private static final int PAGE = 10;

	static void install() {
		Server.Handler detail = new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> product = Server.find("shopProducts", "gbId", last(r));
				return product == null ? Server.refuse("商品已下架") : Server.ok("成功", product(product, true));
			}
		};
		Server.on(GROUP + "*", detail);
		Server.on(CONVEN + "conveniencePurchase/*", detail);
		Server.on(GROUP + "list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", page(r, 1, null));
			}
		});
		Server.on(CONVEN + "common/1.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : Server.table("shopClasses")) {
					data.add(Server.pick(c, "type_name", "type_id"));
				}
				return Server.ok("成功", data);
			}
		});
		Server.on(CONVEN + "conveniencePurchase/list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return Server.ok("成功", page(r, 2, "classId"));
			}
		});
		Server.on(CART + "/my-carts.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> carts = Server.select("shopCarts", "userId", user.get("userId"));
				return Server.ok("成功", Server.map("result", bySeller(carts)));
			}
		});
		Server.on(CART + "/add.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				Map<String, Object> spec = spec(r.get("gbId"), r.get("specId"));
				if (spec == null) {
					return Server.refuse("商品不存在");
				}
				Map<String, Object> cart = null;
				for (Map<String, Object> c : Server.select("shopCarts", "userId", user.get("userId"))) {
					if (Server.same(c.get("specId"), spec.get("specId"))) {
						cart = c;
					}
				}
				int nums = num(r.get("nums")) + (cart == null ? 0 : num(cart.get("nums")));
				String refused = overStock(spec, nums);
				if (refused != null) {
					return Server.refuse(refused);
				}
				if (cart == null) {
					Server.insert("shopCarts", Server.map("oid", Integer.valueOf(Server.nextId("shopCarts", "oid")), "userId", user.get("userId"),
							"gbId", spec.get("gbId"), "specId", spec.get("specId"), "nums", Integer.valueOf(nums)));
				} else {
					cart.put("nums", Integer.valueOf(nums));
				}
				return Server.ok("已加入购物车", null);
			}
		});
		Server.on(CART + ".json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> cart = ownCart(r, r.get("oid"));
				if (cart == null) {
					return Server.refuse("购物车中没有该商品");
				}
				int nums = num(r.get("nums"));
				String refused = nums < 1 ? "数量有误" : overStock(spec(cart.get("gbId"), cart.get("specId")), nums);
				if (refused != null) {
					return Server.refuse(refused);
				}
				cart.put("nums", Integer.valueOf(nums));
				return Server.ok("修改成功", null);
			}
		});
		Server.on(CART + "/delete.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				for (String oid : r.get("oids").split(",")) {
					if (ownCart(r, oid) != null) {
						Server.delete("shopCarts", "oid", oid);
					}
				}
				return Server.ok("删除成功", null);
			}
		});
		Server.on(CART + "/shopping-count.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				return Server.ok("成功", Integer.valueOf(Server.select("shopCarts", "userId", user.get("userId")).size()));
			}
		});
		// 96008 (GET, the cart lines oids) and 96009 (POST, one spec bought at once)
		Server.on(CART + "/confirm.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				List<Map<String, Object>> lines = lines(r);
				if (lines == null) {
					return Server.refuse("商品不存在");
				}
				return Server.ok("成功", Server.map("result", bySeller(lines)));
			}
		});
		Server.on(ORDER + "submit.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return submit(r, true);
			}
		});
		Server.on(ORDER + "submitForFast.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				return submit(r, false);
			}
		});
		// 96007 GET an order's detail, 96012 DELETE cancels an unpaid open order with a reason
		Server.on(ORDER + "*", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = ownOrder(r, last(r));
				if (order == null || num(order.get("status")) == 5) {
					return Server.refuse("订单不存在");
				}
				if (!"DELETE".equals(r.method)) {
					return Server.ok("成功", order(order));
				}
				if (num(order.get("status")) != 0 || num(order.get("payStatus")) != 0) {
					return Server.refuse("订单当前状态不能取消");
				}
				if (Server.find("shopReasons", "dictionaryId", r.get("returnId")) == null) {
					return Server.refuse("请选择取消原因");
				}
				return change(order, "4", r.get("returnId"), "订单已取消");
			}
		});
		Server.on(ORDER + "list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> user = Server.user(r);
				if (user == null) {
					return Server.refuse("请先登录");
				}
				return Server.ok("成功", orders(user, r.get("requestTime"), r.get("moreTime")));
			}
		});
		// 96013 received (2), 96014 deleted (5), 96015 return asked (7)
		Server.on(ORDER + "updateStatus", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = ownOrder(r, r.get("orderId"));
				if (order == null) {
					return Server.refuse("订单不存在");
				}
				int status = num(order.get("status"));
				boolean shipped = num(order.get("payStatus")) != 0 && num(order.get("lpStatus")) == 1;
				String to = r.get("status");
				if ("2".equals(to) && status == 0 && shipped) {
					return change(order, "2", null, "已确认收货");
				} else if ("7".equals(to) && (status == 2 || status == 0 && shipped)) {
					if (Server.find("shopReasons", "dictionaryId", r.get("returnId")) == null) {
						return Server.refuse("请选择退货原因");
					}
					return change(order, "7", r.get("returnId"), "已申请退货");
				} else if ("5".equals(to) && (status == 2 || status == 4)) {
					return change(order, "5", null, "删除成功");
				}
				return Server.refuse("订单当前状态不能进行此操作");
			}
		});
		Server.on("www.shop-service.example/common/findDictionaryInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> reason : Server.select("shopReasons", "code", r.get("code"))) {
					result.add(Server.pick(reason, "dictionaryId", "name"));
				}
				return Server.ok("成功", Server.map("result", result));
			}
		});
		// 97004: a request for the pay methods of a site (1 bills, 2 orders), answered by 97005
		Server.on(PAY + "payMethodList.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				return Server.ok("成功", request("site", r.get("site")));
			}
		});
		Server.on(PAY + "pollByPayMethodResult.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> request = Server.find("payRequests", "requestId", r.get("requestId"));
				if (request == null || !request.containsKey("site")) {
					return Server.refuse("请求不存在");
				}
				List<Map<String, Object>> methods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> method : Server.select("payMethods", "site", request.get("site"))) {
					methods.add(Server.pick(method, "id", "name", "forwardUrl", "iconUrl"));
				}
				return Server.ok("成功", Server.map("payeeId", "P" + request.get("site"), "mentodInfos", methods));
			}
		});
		// 97002: pay an unpaid order with a method; method 4 (on delivery) is settled at once
		Server.on(PAY + "submitOrderPay.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = ownOrder(r, r.get("orderId"));
				if (order == null) {
					return payRefuse("订单不存在");
				}
				if (num(order.get("payStatus")) != 0 || num(order.get("status")) != 0) {
					return payRefuse("订单已支付或已关闭");
				}
				if (Server.find("payMethods", "id", r.get("payMethod")) == null) {
					return payRefuse("支付方式不存在");
				}
				if ("4".equals(r.get("payMethod"))) {
					change(order, null, null, null);
					return Server.ok("已选择货到付款", "");
				}
				return Server.ok("成功", request("orderId", r.get("orderId"), "payMethod", r.get("payMethod")));
			}
		});
		// 97003: what the chosen method needs to pay (a WeChat trade, an Alipay order string, a web page's query)
		Server.on(PAY + "pollByPaymenetResult.json", new Server.Handler() {
			public Object answer(Server.Request r) throws Exception {
				Map<String, Object> request = Server.find("payRequests", "requestId", r.get("requestId"));
				if (request != null && request.containsKey("acctItemIds")) {
					return Bills.trade(request);
				}
				Map<String, Object> order = request == null ? null : Server.find("shopOrders", "orderId", request.get("orderId"));
				if (order == null) {
					return Server.refuse("请求不存在");
				}
				String method = String.valueOf(request.get("payMethod"));
				String fee = String.valueOf(order.get("totalFee"));
				Map<String, Object> data = Server.map("payMethod", method);
				if ("3".equals(method)) {
					// The appid and sign here are fixed strings and noncestr is the request id,
					// whereas a WeChat Pay app payment carries the merchant's app id, a random
					// nonce and a signature computed over the other fields; only code that does
					// not check these values can pay with this trade.
					data.put("trade", Json.write(Server.map("appid", "wx-standin", "noncestr", request.get("requestId"), "package", "Sign=WXPay",
							"partnerid", "P2", "prepayid", "prepay" + order.get("orderId"), "sign", "standin", "timestamp", String.valueOf(System.currentTimeMillis() / 1000))));
				} else if ("2".equals(method)) {
					// The Alipay order string built here has no sign or sign_type fields, which an
					// Alipay app payment order string carries; it is only URL-encoded, so a client
					// that does not verify it can still read partner, out_trade_no, subject and
					// total_fee from it.
					data.put("extTrade", URLEncoder.encode("partner=\"P2\"&out_trade_no=\"" + order.get("orderId") + "\"&subject=\"订单"
							+ order.get("orderId") + "\"&total_fee=\"" + fee + "\"", "UTF-8"));
				} else {
					data.put("extTrade", "orderId=" + order.get("orderId") + "&totalFee=" + fee);
				}
				return Server.ok("成功", data);
			}
		});
		// 97006: Alipay's result string; status 9000 pays the order named in it
		Server.on(PAY + "alipayCallback.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String result = r.get("resultStr");
				java.util.regex.Matcher trade = java.util.regex.Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(result);
				if (!result.contains("resultStatus={9000}") || !trade.find()) {
					return Server.refuse("支付未完成");
				}
				if (Bills.paid(trade.group(1))) {
					return Server.ok("缴费成功", null);
				}
				Map<String, Object> order = Server.find("shopOrders", "orderId", trade.group(1));
				if (order == null) {
					return Server.refuse("订单不存在");
				}
				order.put("payStatus", Integer.valueOf(1));
				order.put("oprDate", now());
				return Server.ok("支付成功", null);
			}
		});
		// WeChat's server's pay notice: the prepay named in it (as 97003 gave it) pays its order
		Server.on(PAY + "wxpayNotify.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String prepayId = r.get("prepayid");
				Map<String, Object> order = prepayId.startsWith("prepay") ? Server.find("shopOrders", "orderId", prepayId.substring(6)) : null;
				if (order == null) {
					return Server.refuse("订单不存在");
				}
				order.put("payStatus", Integer.valueOf(1));
				order.put("oprDate", now());
				return Server.ok("支付成功", null);
			}
		});
		Server.on(PAY + "checkOrderPaymentStatus.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> order = ownOrder(r, r.get("acctItemIds"));
				if (order == null || num(order.get("payStatus")) != 0) {
					return Server.refuse(order == null ? "订单不存在" : "订单已支付");
				}
				return Server.ok("可以支付", null);
			}
		});
		// the web pay page (a method's forwardUrl): names itself through the bridge, and closes when done
		Server.on("www.pay-service.example/pay/bank.html", new Server.Handler() {
			public Object answer(Server.Request r) {
				return "<html><head><title>网银支付</title></head><body><p>订单 " + r.get("orderId") + " 应付 " + r.get("totalFee")
						+ " 元</p><script>uhome.updateTitle('网银支付');</script>"
						+ "<button onclick=\"uhome.finishPage()\">完成</button></body></html>";
			}
		});
	}

	// ---- products ----

	/** A list page of one product type: all from the top, changes since requestTime, or the next page after moreTime. */
	private static Map<String, Object> page(Server.Request r, int type, String classColumn) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Server.select("shopProducts", "type", Integer.valueOf(type)));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return num(a.get("seq")) - num(b.get("seq"));
			}
		});
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		String since = r.get("requestTime");
		String after = r.get("moreTime");
		String moreTime = after;
		for (Map<String, Object> row : rows) {
			if (since.length() > 0 ? String.valueOf(row.get("oprDate")).compareTo(since) >= 0
					: result.size() < PAGE && (after.length() == 0 || num(row.get("seq")) > num(after))) {
				result.add(product(row, false));
				moreTime = since.length() > 0 ? moreTime : String.valueOf(row.get("seq"));
			}
		}
		List<Object> deleteIds = new ArrayList<Object>();
		for (Map<String, Object> gone : Server.select("shopDeleted", "type", Integer.valueOf(type))) {
			if (since.length() > 0 && String.valueOf(gone.get("oprDate")).compareTo(since) >= 0) {
				deleteIds.add(String.valueOf(gone.get("gbId")));
			}
		}
		return Server.map("result", result, "deleteIds", deleteIds, "requestTime", now(), "moreTime", moreTime);
	}

	/** A product as the list (first spec's prices) or the detail (specs, trader, rule) gives it. */
	private static Map<String, Object> product(Map<String, Object> row, boolean detail) {
		Object id = row.get("gbId");
		Map<String, Object> out = Server.pick(row, "gbId", "gbName", "classId", "mainImage", "startDate", "endDate", "oprDate", "seq");
		List<Map<String, Object>> specs = Server.select("shopSpecs", "gbId", id);
		if (!detail) {
			Map<String, Object> first = specs.get(0);
			out.put("marketPrice", first.get("marketPrice"));
			out.put("salePrice", first.get("salePrice"));
			out.put("saleNums", first.get("saleNums"));
			return out;
		}
		out.put("memo", row.get("memo"));
		out.put("attachedImages", row.get("attachedImages"));
		List<Map<String, Object>> pricings = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> spec : specs) {
			pricings.add(Server.pick(spec, "specId", "specName", "salePrice", "marketPrice", "stocks", "saleNums", "maximum"));
		}
		out.put("purchasePricings", pricings);
		out.put("trader", Server.pick(trader(row), "traderId", "nickName", "tel"));
		out.put("rule", Server.pick(row, "rules", "deliveryTime", "deliveryType", "address"));
		return out;
	}

	private static Map<String, Object> trader(Map<String, Object> product) {
		return Server.find("shopTraders", "traderId", product.get("traderId"));
	}

	/** The spec of a product, or null. */
	private static Map<String, Object> spec(Object gbId, Object specId) {
		Map<String, Object> spec = Server.find("shopSpecs", "specId", specId);
		return spec == null || !Server.same(spec.get("gbId"), gbId) ? null : spec;
	}

	/** Why nums of the spec can't be bought (stock, limit per buyer), or null. */
	private static String overStock(Map<String, Object> spec, int nums) {
		if (nums > num(spec.get("stocks"))) {
			return "库存不足";
		}
		if (num(spec.get("maximum")) > 0 && nums > num(spec.get("maximum"))) {
			return "每人限购" + spec.get("maximum") + "件";
		}
		return null;
	}

	// ---- cart and orders ----

	private static Map<String, Object> ownCart(Server.Request r, Object oid) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> cart = Server.find("shopCarts", "oid", oid);
		return user == null || cart == null || !Server.same(cart.get("userId"), user.get("userId")) ? null : cart;
	}

	private static Map<String, Object> ownOrder(Server.Request r, Object orderId) {
		Map<String, Object> user = Server.user(r);
		Map<String, Object> order = Server.find("shopOrders", "orderId", orderId);
		return user == null || order == null || !Server.same(order.get("userId"), user.get("userId")) ? null : order;
	}

	/** The lines of a confirm or submit: the user's cart rows named by oids, or one spec bought now (oid 0); null if one is unknown. */
	private static List<Map<String, Object>> lines(Server.Request r) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		if (r.get("oids").length() > 0) {
			for (String oid : r.get("oids").split(",")) {
				Map<String, Object> cart = ownCart(r, oid);
				if (cart == null) {
					return null;
				}
				lines.add(cart);
			}
		} else if (spec(r.get("gbId"), r.get("specId")) != null && num(r.get("nums")) > 0) {
			lines.add(Server.map("oid", Integer.valueOf(0), "gbId", r.get("gbId"), "specId", r.get("specId"), "nums", Integer.valueOf(num(r.get("nums")))));
		} else {
			return null;
		}
		return lines;
	}

	/** Cart-like lines grouped by the product's trader: [{nickName, sellerId, shoppingCarts[...]}]. */
	private static List<Map<String, Object>> bySeller(List<Map<String, Object>> lines) {
		Map<Object, Map<String, Object>> groups = new LinkedHashMap<Object, Map<String, Object>>();
		for (Map<String, Object> line : lines) {
			Map<String, Object> product = Server.find("shopProducts", "gbId", line.get("gbId"));
			Map<String, Object> spec = spec(line.get("gbId"), line.get("specId"));
			Map<String, Object> trader = trader(product);
			Map<String, Object> group = groups.get(trader.get("traderId"));
			if (group == null) {
				group = Server.map("nickName", trader.get("nickName"), "sellerId", trader.get("traderId"), "shoppingCarts", new ArrayList<Object>());
				groups.put(trader.get("traderId"), group);
			}
			((List<Object>) group.get("shoppingCarts")).add(Server.map("oid", line.get("oid"), "gbId", product.get("gbId"), "gbName", product.get("gbName"),
					"gbType", gbType(product), "mainImage", product.get("mainImage"), "specId", spec.get("specId"), "specName", spec.get("specName"),
					"salePrice", spec.get("salePrice"), "nums", line.get("nums")));
		}
		return new ArrayList<Map<String, Object>>(groups.values());
	}

	/** 96010 (cart lines, one order per seller with its note) and 96011 (buy now, note exp). */
	private static Object submit(Server.Request r, boolean fromCart) {
		Map<String, Object> user = Server.user(r);
		if (user == null) {
			return Server.refuse("请先登录");
		}
		String address = r.get("address").trim();
		if (address.length() == 0 || "null".equals(address)) {
			return Server.refuse("请选择收货地址");
		}
		List<Map<String, Object>> lines = lines(r);
		if (lines == null || fromCart == (r.get("oids").length() == 0)) {
			return Server.refuse("商品不存在");
		}
		for (Map<String, Object> line : lines) {
			String refused = overStock(spec(line.get("gbId"), line.get("specId")), num(line.get("nums")));
			if (refused != null) {
				return Server.refuse(refused);
			}
		}
		Map<Object, Map<String, Object>> orders = new LinkedHashMap<Object, Map<String, Object>>();
		for (Map<String, Object> line : lines) {
			Map<String, Object> spec = spec(line.get("gbId"), line.get("specId"));
			Object traderId = Server.find("shopProducts", "gbId", line.get("gbId")).get("traderId");
			Map<String, Object> order = orders.get(traderId);
			if (order == null) {
				String exp = r.get("exp");
				for (int i = 0; r.params.containsKey("orderDTO[" + i + "].sellerId"); i++) {
					if (Server.same(r.get("orderDTO[" + i + "].sellerId"), traderId)) {
						exp = r.get("orderDTO[" + i + "].desc");
					}
				}
				order = Server.insert("shopOrders", Server.map("orderId", String.valueOf(Server.nextId("shopOrders", "orderId")), "userId", user.get("userId"),
						"traderId", traderId, "orderDate", now(), "oprDate", now(), "totalFee", Double.valueOf(0), "status", Integer.valueOf(0),
						"payStatus", Integer.valueOf(0), "lpStatus", Integer.valueOf(0), "address", address, "exp", exp, "autoHandleTime", later()));
				orders.put(traderId, order);
			}
			int nums = num(line.get("nums"));
			Server.insert("shopOrderItems", Server.map("orderItemId", Integer.valueOf(Server.nextId("shopOrderItems", "orderItemId")),
					"orderId", order.get("orderId"), "gbId", line.get("gbId"), "specId", spec.get("specId"), "ofrQuantity", Integer.valueOf(nums),
					"salePrice", spec.get("salePrice")));
			order.put("totalFee", Double.valueOf(money(order.get("totalFee")) + nums * money(spec.get("salePrice"))));
			spec.put("stocks", Integer.valueOf(num(spec.get("stocks")) - nums));
			spec.put("saleNums", Integer.valueOf(num(spec.get("saleNums")) + nums));
			if (fromCart) {
				Server.delete("shopCarts", "oid", line.get("oid"));
			}
		}
		return Server.ok("订单提交成功", null);
	}

	/** The user's orders (not deleted) changed since requestTime, or a page of the newest older than moreTime. */
	private static Map<String, Object> orders(Map<String, Object> user, String since, String before) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Server.select("shopOrders", "userId", user.get("userId")));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("orderDate") + "" + b.get("orderId")).compareTo(String.valueOf(a.get("orderDate") + "" + a.get("orderId")));
			}
		});
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<Object> deleteIds = new ArrayList<Object>();
		String moreTime = before;
		for (Map<String, Object> row : rows) {
			boolean changed = since.length() > 0 && String.valueOf(row.get("oprDate")).compareTo(since) >= 0;
			if (num(row.get("status")) == 5) {
				if (changed) {
					deleteIds.add(row.get("orderId"));
				}
			} else if (since.length() > 0 ? changed
					: result.size() < PAGE && (before.length() == 0 || String.valueOf(row.get("orderDate")).compareTo(before) < 0)) {
				result.add(order(row));
				moreTime = since.length() > 0 ? moreTime : String.valueOf(row.get("orderDate"));
			}
		}
		return Server.map("result", result, "deleteIds", deleteIds, "requestTime", now(), "moreTime", moreTime);
	}

	/** An order with its items as list.json and <id>.json give it. */
	private static Map<String, Object> order(Map<String, Object> row) {
		Map<String, Object> out = Server.pick(row, "orderId", "orderDate", "autoHandleTime", "totalFee", "status", "payStatus", "lpStatus", "address", "exp", "auditReply");
		out.put("nickName", Server.find("shopTraders", "traderId", row.get("traderId")).get("nickName"));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : Server.select("shopOrderItems", "orderId", row.get("orderId"))) {
			Map<String, Object> product = Server.find("shopProducts", "gbId", item.get("gbId"));
			Map<String, Object> spec = Server.find("shopSpecs", "specId", item.get("specId"));
			items.add(Server.map("orderItemId", item.get("orderItemId"), "ofrQuantity", item.get("ofrQuantity"), "salePrice", item.get("salePrice"),
					"offerName", product.get("gbName"), "mainImage", product.get("mainImage"), "specName", spec.get("specName"),
					"specId", spec.get("specId"), "offerId", product.get("gbId"), "gbType", gbType(product)));
		}
		out.put("orderItemList", items);
		return out;
	}

	/** The product's kind as the app numbers it (gbType): 1 a convenience product, 2 a group buy deal; the store's type is the other way. */
	private static Integer gbType(Map<String, Object> product) {
		return Integer.valueOf(num(product.get("type")) == 1 ? 2 : 1);
	}

	/** Sets the order's status (or, with none, settles it on delivery: payStatus 4) and answers ok. */
	private static Object change(Map<String, Object> order, String status, String reasonId, String message) {
		if (status == null) {
			order.put("payStatus", Integer.valueOf(4));
		} else {
			order.put("status", Integer.valueOf(status));
		}
		if (reasonId != null) {
			order.put("returnId", Integer.valueOf(reasonId));
		}
		order.put("oprDate", now());
		return Server.ok(message, null);
	}

	/** The pay endpoints' refusal: the app reads data even then. */
	private static Map<String, Object> payRefuse(String message) {
		return Server.reply(1, message, "");
	}

	/** A new pay request row holding the given columns; answers its id. */
	static String request(Object... columns) {
		Map<String, Object> row = Server.map(columns);
		String id = "R" + Server.nextId("payRequests", "n");
		row.put("n", Integer.valueOf(Server.nextId("payRequests", "n")));
		row.put("requestId", id);
		Server.insert("payRequests", row);
		return id;
	}

	/** The id in the request's last path segment. */
	private static String last(Server.Request r) {
		return r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "");
	}

	static int num(Object value) {
		try {
			return (int) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double money(Object value) {
		return Double.parseDouble(String.valueOf(value));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String later() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
	}
}
