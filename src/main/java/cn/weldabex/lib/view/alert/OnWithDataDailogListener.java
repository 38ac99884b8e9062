package cn.weldabex.lib.view.alert;

/**
 * 带数据返回的提示框监听器，列表和单选框返回所选的下标（Integer）
 */
public interface OnWithDataDailogListener {
	/** 确认或选中，data 为返回的数据 */
	void onPositiveButton(Object data);

	/** 取消按钮 */
	void onNegativeButton();
}
