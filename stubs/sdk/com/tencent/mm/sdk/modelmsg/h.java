// Stand-in for the WeChat SDK's SendMessageToWX.Req under the shortened name the code imports
// (a transaction, c message, d scene: 0 chat, 1 moments).
package com.tencent.mm.sdk.modelmsg;

public class h {
	public String a;
	public WXMediaMessage c;
	public int d;
}
