/*
 * When run, sets the bridge activity's title text to the given title; a title that StringUtils
 * treats as empty leaves the current title unchanged.
 */
package cn.raltero.courtyard.module.pay.ui;

import cn.weldabex.lib.util.StringUtils;

final class SetTitleRunnable implements Runnable {
	final JsBridge bridge;
	private final String title;

	SetTitleRunnable(JsBridge bridge, String title) {
		this.bridge = bridge;
		this.title = title;
	}

	@Override
	public final void run() {
		if (!StringUtils.isEmpty(title)) {
			bridge.activity.titleView.setText(title);
		}
	}
}
