// Stand-in for the WeChat SDK's IWXAPI under the shortened name the code imports
// (a(appId) registerApp, c() getWXAppSupportAPI, a(req) sendReq, a(intent, handler) handleIntent).
package com.tencent.mm.sdk.f;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.h;

public interface a_2 {
	boolean a(String appId);

	int c();

	boolean a(h req);

	boolean a(Intent intent, b handler);
}
