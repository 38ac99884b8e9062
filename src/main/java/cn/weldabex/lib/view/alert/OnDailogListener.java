package cn.weldabex.lib.view.alert;

/**
 * 提示框按钮的监听器
 */
public interface OnDailogListener {
	/** 确认按钮 */
	void onPositiveButton();

	/** 取消按钮 */
	void onNegativeButton();
}
