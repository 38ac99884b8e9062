// Stand-in for the WeChat SDK's IWXAPI (real names, as the pay screen imports them).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(com.tencent.mm.sdk.e.a_2 req);
}
