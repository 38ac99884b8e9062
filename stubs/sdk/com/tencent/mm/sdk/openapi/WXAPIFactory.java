// Stand-in for the WeChat SDK's WXAPIFactory (real names, as the pay screen imports them).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}
}
