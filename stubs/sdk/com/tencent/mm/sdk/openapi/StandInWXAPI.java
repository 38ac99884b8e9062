// Stand-in for the WeChat app behind both IWXAPI names: a share is accepted; a pay request is answered by opening the
// app's wxapi.WXPayEntryActivity with errCode payErrCode (-2 cancelled unless a test sets it). When it answers paid
// (0) it first plays WeChat's own server too: its pay notice for the prepay goes to the shop's pay service.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.tencent.mm.sdk.f.a_2;
import com.tencent.mm.sdk.f.b;
import com.tencent.mm.sdk.modelmsg.h;

public class StandInWXAPI implements IWXAPI, a_2 {
	/** The extra that carries the pay result to WXPayEntryActivity. */
	public static final String EXTRA_ERR_CODE = "standin.wx.errCode";
	/** Test hook: the answer to the next pay requests. */
	public static int payErrCode = -2;
	/** Where WeChat's server notifies the shop of a paid prepay. */
	private static final String NOTIFY_URL = "http://www.pay-service.example/rest-api/v1/payment/wxpayNotify.json";

	private final Context context;

	public StandInWXAPI(Context context) {
		this.context = context;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean isWXAppSupportAPI() {
		return true;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean a(String appId) {
		return true;
	}

	/** The app's version: new enough for what SharePopupWindow checks before sharing to Moments. */
	public int c() {
		return 553779201;
	}

	public boolean a(h req) {
		return true;
	}

	public boolean sendReq(com.tencent.mm.sdk.e.a_2 req) {
		if (payErrCode == 0) {
			notifyPaid(req.e);
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ERR_CODE, payErrCode);
		context.startActivity(intent);
		return true;
	}

	/** The pay notice WeChat's server sends the shop's pay service for a paid prepay. */
	private static void notifyPaid(String prepayId) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("prepayid=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			while (in.read() >= 0) {
			}
			in.close();
		} catch (IOException e) {
			// WeChat's notice is not the phone's concern: the pay result is shown all the same
		}
	}

	public boolean a(Intent intent, b handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		handler.a(new com.tencent.mm.sdk.d.b(intent.getIntExtra(EXTRA_ERR_CODE, -1)));
		return true;
	}
}
