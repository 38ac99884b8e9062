/*
 * Checks that WeChat is installed and supports the API, then registers the app and sends the
 * request object carried in the response data. Otherwise it posts empty message 2 to the
 * activity's handler when WeChat is not installed, or 1 when it is unsupported.
 */
package cn.raltero.courtyard.module.pay.ui;

import cn.weldabex.lib.async.Response;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

final class WechatPayThread extends Thread {
	private final Response result;

	WechatPayThread(PayMethodSelectActivity activity, Response result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
		if (msgApi.isWXAppInstalled()) {
			if (msgApi.isWXAppSupportAPI()) {
				msgApi.registerApp("YOUR_WECHAT_APP_ID");
				msgApi.sendReq((com.tencent.mm.sdk.e.a_2) result.getData());
			} else {
				activity.handler.sendEmptyMessage(1);
			}

		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}

	final PayMethodSelectActivity activity;
}
