/*
 * Loads the given URL into the web view of the bridge's activity when run.
 */
package cn.raltero.courtyard.module.pay.ui;

final class LoadUrlRunnable implements Runnable {
	final JsBridge bridge;
	private final String url;

	LoadUrlRunnable(JsBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public final void run() {
		bridge.activity.webView.loadUrl(url);
	}
}
