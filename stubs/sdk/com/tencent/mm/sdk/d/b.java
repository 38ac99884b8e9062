// Stand-in for the WeChat SDK's BaseResp under the shortened name the code imports (a = errCode).
package com.tencent.mm.sdk.d;

public class b {
	public int a;

	public b(int errCode) {
		this.a = errCode;
	}
}
