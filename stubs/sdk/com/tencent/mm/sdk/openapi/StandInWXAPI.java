// Stand-in for the WeChat app behind both IWXAPI names: a share is accepted; a pay request is answered by opening the
// app's wxapi.WXPayEntryActivity with errCode payErrCode (-2 cancelled unless a test sets it).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.f.a_2;
import com.tencent.mm.sdk.f.b;
import com.tencent.mm.sdk.modelmsg.h;

public class StandInWXAPI implements IWXAPI, a_2 {
	/** The extra that carries the pay result to WXPayEntryActivity. */
	public static final String EXTRA_ERR_CODE = "standin.wx.errCode";
	/** Test hook: the answer to the next pay requests. */
	public static int payErrCode = -2;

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
		String pkg = context.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ERR_CODE, payErrCode);
		context.startActivity(intent);
		return true;
	}

	public boolean a(Intent intent, b handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		handler.a(new com.tencent.mm.sdk.d.b(intent.getIntExtra(EXTRA_ERR_CODE, -1)));
		return true;
	}
}
