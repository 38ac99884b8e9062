// Stand-in for the Alipay SDK's pay entry: pay() records the order and answers with resultStatus (6001 = cancelled,
// unpaid) unless a test sets resultStatus (e.g. "9000" paid) first.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public static volatile String resultStatus = "6001";
	public static volatile String lastOrderInfo;

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		String status = resultStatus;
		String memo = "9000".equals(status) ? "支付成功" : "用户中途取消";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
