/*
 * Handles the pay screen's messages. For 97006, the code AlipayThread posts, it shows the parsed
 * result message if there is one. It then sends the raw result string, URL-encoded, back through
 * PayProcessor under the same code. When arg1 is 1 it opens the result screen and closes the
 * activity. Codes 1 and 2, which WechatPayThread posts, each show a fixed toast.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.module.pay.request.PayProcessor;
import cn.raltero.courtyard.util.PayResultParser;

final class PayResultHandler extends Handler {

	PayResultHandler(PayMethodSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		PayResultParser res = new PayResultParser((String) msg.obj);
		if (msg.what == 97006) {

			if (!StringUtils.isEmpty(res.getMessage())) {
				activity.showMessage(res.getMessage());
			}
			try {
				activity.sendRequest(
						PayProcessor.getInstance(),
						97006,
						URLEncoder.encode((String) msg.obj, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (msg.arg1 == 1) {
				activity.navigateToResult();
				activity.finish();
			}
		} else if (msg.what == 1) {
			Toast.makeText(activity, "您安装的微信应用版本不支持支付，请及时更新", Toast.LENGTH_SHORT)
					.show();
		} else if (msg.what == 2) {
			Toast.makeText(activity, "微信应用还未安装，请安装后再选择微信支付",
					Toast.LENGTH_SHORT).show();
		}
	}

	final PayMethodSelectActivity activity;
}
