// Stand-in for the WeChat SDK's WXAPIFactory under the shortened name the code imports.
package com.tencent.mm.sdk.f;

import android.content.Context;

import com.tencent.mm.sdk.openapi.StandInWXAPI;

public final class c {
	public static a_2 a(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	public static a_2 a(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}
}
