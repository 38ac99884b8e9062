/*
 * Builds a borderless progress dialog that shows a spinner and one line of message from the custom
 * layout. The int overload turns a string resource into text and delegates to the String version.
 */
package cn.weldabex.lib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.ViewIds;

/**
 * 加载中提示框，转圈加一行文字。createDialog 只创建，由调用者 show/dismiss。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * @param context ，当前activity的上下文
	 * @param cancelable ,true 可以按返回键取消
	 * @param message ,提示文字
	 */
	public static CustomProgressDialog createDialog(Context context, boolean cancelable, String message) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// The title feature has to be requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutIds.custom_progress_dialog);
		// A transparent window background leaves only the layout's own shape visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv_content = (TextView) dialog.findViewById(ViewIds.tv_content);
		tv_content.setText(message);
		dialog.setCancelable(cancelable);
		// A touch outside never closes the dialog, even when cancelable is true; only the back key
		// can.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * @param messageId ,提示文字的资源id
	 */
	public static CustomProgressDialog createDialog(Context context, boolean cancelable, int messageId) {
		return createDialog(context, cancelable, context.getResources().getString(messageId));
	}
}
