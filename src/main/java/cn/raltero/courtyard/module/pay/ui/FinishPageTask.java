/*
 * Closes the pay web page when LegacyJsBridge.finishPage posts this task to the activity's
 * handler.
 */
package cn.raltero.courtyard.module.pay.ui;

/**
 * 
 * 结束该页面任务
 */
final class FinishPageTask implements Runnable {

	final LegacyJsBridge bridge;

	/**
	 * 构造函数
	 * @param jsBridge
	 */
	FinishPageTask(LegacyJsBridge jsBridge) {
		this.bridge = jsBridge;
	}

	@Override
	public final void run() {
		this.bridge.activity.finish();
	}

}
