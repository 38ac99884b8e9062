/*
 * Shows the shared network-error toast when a response's code is 4002, 4004 or 4006, and does
 * nothing for any other code. PushMsgReceiver runs one of these on a new thread for each task
 * response.
 */
package cn.raltero.courtyard.service;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.util.ToastUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;

/**
 * 网络异常处理Runnable
 */
final class NetErrorRunnable implements Runnable {
	/**
	 * 网络请求返回值
	 */
	private final Response response;

	/**
	 * 异常处理构造
	 * 
	 * @param response
	 *            网络请求返回值
	 */
	NetErrorRunnable(PushMsgReceiver receiver, Response response) {
		this.response = response;
	}

	@Override
	public final void run() {
		switch (response.getCode()) {
		// 网络异常时提示
		case 4002:
		case 4004:
		case 4006:

			ToastUtils.showToast(UHomeApp.getInstance(), R.string.net_error_str);
			break;
		}
	}
}
