/*
 * Runs checkPackageInstalled on the activity's handler, after LegacyJsBridge.checkPackageName has
 * stored the package name to look for.
 */
package cn.raltero.courtyard.module.pay.ui;

final class LegacyPackageCheckTask implements Runnable {

	final LegacyJsBridge bridge;

	/**
	 * 构造函数
	 * @param bridge 
	 */
	LegacyPackageCheckTask(LegacyJsBridge bridge) {
		this.bridge = bridge;

	}

	@Override
	public final void run() {
		this.bridge.activity.checkPackageInstalled();
	}

}
