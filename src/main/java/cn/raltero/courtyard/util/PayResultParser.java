/*
 * Pulls the memo text out of an Alipay result string made of semicolon-separated key={value}
 * items; the message stays an empty string when the input is null or has no memo item.
 */
package cn.raltero.courtyard.util;

/**
 * 解析支付宝返回的结果串中的说明，如 resultStatus={6001};memo={用户中途取消};result={}
 */
public final class PayResultParser {
	private String memo = "";

	public PayResultParser(String result) {
		if (result == null) {
			return;
		}
		String[] items = result.split(";");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// Only an item shaped exactly as memo={...} counts, and if several appear the last one
			// wins.
			if (item.startsWith("memo={") && item.endsWith("}")) {
				memo = item.substring("memo={".length(), item.length() - 1);
			}
		}
	}

	/** 支付宝给出的说明 */
	public String getMessage() {
		return memo;
	}
}
