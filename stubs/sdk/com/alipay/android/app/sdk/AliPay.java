// Stand-in for the Alipay SDK's pay entry: pay() answers unpaid (status 6001, cancelled) unless a test sets
// resultStatus to "9000" (paid) first. The answer is the result string the pay screen shows (memo) and posts on.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public static volatile String resultStatus = "6001";

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		String status = resultStatus;
		String memo = "9000".equals(status) ? "支付成功" : "用户中途取消";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
