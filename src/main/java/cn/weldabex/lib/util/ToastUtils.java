/*
 * Shows short toasts from any thread: a call on the main thread shows at once, while a call from
 * any other thread posts the same work to a Handler on the main looper, so the toast appears later
 * and the context and text are held until then. The resource-id overloads resolve the text first
 * and then take the same path.
 */
package cn.weldabex.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 显示短提示，非主线程调用时转到主线程显示
	 * @param context 上下文
	 * @param text 提示内容
	 */
	public static void show(final Context context, final CharSequence text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 显示短提示
	 * @param context 上下文
	 * @param resId 提示内容的字符串资源
	 */
	public static void show(Context context, int resId) {
		show(context, context.getText(resId));
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}
}
