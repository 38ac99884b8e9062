// Stand-in for the QQ SDK's entry class: shareToQQ reports the share complete on the main thread, as QQ does on
// return.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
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
