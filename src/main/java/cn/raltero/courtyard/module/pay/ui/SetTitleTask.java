/*
 * Sets the page title on the activity's handler for LegacyJsBridge.updateTitle, keeping the
 * current title when the given one is empty.
 */
package cn.raltero.courtyard.module.pay.ui;

import cn.weldabex.lib.util.StringUtils;

/**
 * 
 * 设置网页标题任务
 */
final class SetTitleTask implements Runnable {

	final LegacyJsBridge bridge;

	/**
	 * 标题文字
	 */
	private final String title;

	/**
	 * 构造函数
	 * @param bridge
	 * @param title
	 */
	SetTitleTask(LegacyJsBridge bridge, String title) {
		this.bridge = bridge;
		this.title = title;
	}

	@Override
	public final void run() {
		if (!StringUtils.isEmpty(title)) {
			this.bridge.activity.titleView.setText(title);
		}
	}

}
