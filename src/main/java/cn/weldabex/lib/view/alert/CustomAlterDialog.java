/*
 * Builds and shows a custom alert dialog from the library's layout, with an optional title, body
 * and up to two buttons. createDailog creates an AlertDialog, shows it, swaps its window content
 * for the custom layout and then fills or hides each view from the given strings. A button click
 * calls the matching method on the listener, whichever of the two listener interfaces it
 * implements, and dismisses its own dialog. The static fields keep only the latest dialog and its
 * content view, which setTextGravityLeft adjusts.
 */
package cn.weldabex.lib.view.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.ViewIds;
import cn.weldabex.lib.util.StringUtils;

/**
 * 此dialog 为自定义dialog ,要定制显示内容可以修改布局文件，
 * 按钮监听到的动作可以有OnDailogListener 来实现。<br/>
 */
public class CustomAlterDialog extends Dialog {
	/**
	 * Static, so it holds only the most recently created dialog. Button handlers dismiss the
	 * dialog they belong to.
	 */
	static AlertDialog customAlterDialog = null;
	/**
	 * Null until the first createDailog; setTextGravityLeft uses it, so that call must follow
	 * createDailog and affects only the latest dialog.
	 */
	private static TextView tv_content = null;

	public CustomAlterDialog(Context context) {
		super(context);
	}

	public CustomAlterDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param context ，当前activity的上下文
	 * @param listener ,按钮触发的监听器，OnDailogListener 或 AlertDialogListener
	 * @param titleStr ，提示框的title ,传NULL ，提示框title 显示默认的
	 * @param contentString,提示框的描述,为空则不显示
	 * @param confirm ,确认按钮名称，若为空，则确认按钮不显示
	 * @param cancel ,取消按钮名称，为空，取消按钮不显示
	 * @param isCancel ,true 可以取消提示框,反之让不消失（特殊情况，强制用户做出选择）
	 */
	public static void createDailog(Context context, final Object listener, String titleStr,
			String contentString, String confirm, String cancel, boolean isCancel) {
		customAlterDialog = new AlertDialog.Builder(context).create();
		final AlertDialog dialog = customAlterDialog;
		// show comes before setContentView so the AlertDialog has installed its own layout first;
		// the custom layout then replaces it instead of being overwritten by it.
		customAlterDialog.show();
		Window window = customAlterDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(LayoutIds.custom_alert_dialog);
		TextView tv_title = (TextView) window.findViewById(ViewIds.tv_title);
		tv_content = (TextView) window.findViewById(ViewIds.tv_content);
		Button btn_confirm = (Button) window.findViewById(ViewIds.btn_confirm);
		Button btn_cancel = (Button) window.findViewById(ViewIds.btn_cancel);
		// 标题为空时显示默认标题
		if (StringUtils.isBlank(titleStr)) {
			tv_title.setText(StringIds.dialog_title);
		} else {
			tv_title.setText(titleStr);
		}
		// 内容为空时隐藏内容
		if (StringUtils.isBlank(contentString)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setText(contentString);
		}
		// 对确认按钮的操作
		if (!StringUtils.isBlank(confirm)) {
			btn_confirm.setText(confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// AlertDialogListener is checked first; any other non-null listener is cast to
					// OnDailogListener, so a listener implementing neither throws
					// ClassCastException on click. A null listener just dismisses.
					if (listener instanceof AlertDialogListener) {
						((AlertDialogListener) listener).doPositiveAction();
					} else if (listener != null) {
						((OnDailogListener) listener).onPositiveButton();
					}
					// Dismisses the dialog captured at creation, not the static field, which a
					// newer dialog may have replaced.
					dialog.dismiss();
				}
			});
		} else {
			btn_confirm.setVisibility(View.GONE);
		}
		if (!StringUtils.isBlank(cancel)) {
			btn_cancel.setText(cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener instanceof AlertDialogListener) {
						((AlertDialogListener) listener).doNegativeAction();
					} else if (listener != null) {
						((OnDailogListener) listener).onNegativeButton();
					}
					dialog.dismiss();
				}
			});
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		// Applied after show, it still decides whether back and outside taps close the dialog.
		customAlterDialog.setCancelable(isCancel);
	}

	public static void setTextGravityLeft() {
		tv_content.setGravity(Gravity.LEFT);
	}

	/**
	 * 以 onClickSubmit/onClickCancel 接收按钮事件的监听器
	 */
	public static abstract class DialogCallBack implements OnDailogListener {
		/**
		 * Maps the confirm button to onClickSubmit and the cancel button to onClickCancel through
		 * the OnDailogListener methods below.
		 */
		public abstract void onClickSubmit();

		public abstract void onClickCancel();

		@Override
		public void onPositiveButton() {
			onClickSubmit();
		}

		@Override
		public void onNegativeButton() {
			onClickCancel();
		}
	}

	/**
	 * 以 doPositiveAction/doNegativeAction 接收按钮事件的监听器
	 */
	public interface AlertDialogListener {
		void doPositiveAction();

		void doNegativeAction();
	}
}
