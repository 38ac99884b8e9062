/*
 * The JsBridge counterpart of LegacyPackageCheckTask: it runs checkPackageInstalled on the
 * activity's handler.
 */
package cn.raltero.courtyard.module.pay.ui;

final class PackageCheckTask implements Runnable {

	final JsBridge bridge;

	/**
	 * 构造函数
	 * @param bridge 
	 */
	PackageCheckTask(JsBridge bridge) {
		this.bridge = bridge;

	}

	@Override
	public final void run() {
		this.bridge.activity.checkPackageInstalled();
	}

}
