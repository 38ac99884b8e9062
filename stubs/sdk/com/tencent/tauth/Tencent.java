// Stand-in for the QQ SDK's entry class: shareToQQ records the share (lastShare, a test hook) and reports it complete
// on the main thread, as QQ does on return.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static volatile Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastShare = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				try {
					result.put("ret", 0);
				} catch (JSONException e) {
				}
				listener.onComplete(result);
			}
		});
	}
}
