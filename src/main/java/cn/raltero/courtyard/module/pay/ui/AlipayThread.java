/*
 * On a background thread, URL-decodes the order string from the response, passes it to the Alipay
 * SDK and posts the returned result string to the activity's handler as message 97006.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import cn.weldabex.lib.async.Response;

import com.alipay.android.app.sdk.AliPay;

final class AlipayThread extends Thread {
	private final Response result;

	AlipayThread(PayMethodSelectActivity activity, Response result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run() {
		AliPay alipay = new AliPay(activity, activity.handler);
		String info = (String) result.getData();
		try {
			// If decoding throws, the undecoded string is still passed to pay.
			info = URLDecoder.decode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String res = alipay.pay(info);

		Message msg = new Message();
		msg.what = 97006;
		msg.obj = res;

		// status 9000 marks a successful payment
		msg.arg1 = (res.indexOf("9000") != -1) ? 1 : 0;

		activity.handler.sendMessage(msg);
	}

	final PayMethodSelectActivity activity;
}
