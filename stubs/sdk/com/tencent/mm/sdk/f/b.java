// Stand-in for the WeChat SDK's IWXAPIEventHandler under the shortened name the code imports (a = onResp).
package com.tencent.mm.sdk.f;

public interface b {
	void a(com.tencent.mm.sdk.d.b resp);
}
