package cn.raltero.courtyard.module.pay.ui;

/**
 * 加载URL任务
 * 
 */
final class LoadUrlTask implements Runnable {

	/*
	 * 地址
	 */
	private final String url;

	final LegacyJsBridge bridge;

	/**
	 * 构造函数
	 * @param bridge 
	 * @param url 地址
	 */
	LoadUrlTask(LegacyJsBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public final void run() {
		this.bridge.activity.webView.loadUrl(url);
	}

}
