package cn.raltero.courtyard.util;

/**
 * 解析支付宝返回的结果串，如 resultStatus={9000};memo={};result={...}
 */
public final class PayResultParser {
	private String resultStatus = "";
	private String memo = "";

	public PayResultParser(String result) {
		if (result == null) {
			return;
		}
		String[] items = result.split(";");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.startsWith("resultStatus=")) {
				resultStatus = valueOf(item, "resultStatus=");
			} else if (item.startsWith("memo=")) {
				memo = valueOf(item, "memo=");
			}
		}
	}

	private static String valueOf(String item, String key) {
		String value = item.substring(key.length());
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	/** 支付宝给出的说明，没有时按状态码给出 */
	public String getMessage() {
		if (memo.length() > 0) {
			return memo;
		}
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return "";
	}
}
