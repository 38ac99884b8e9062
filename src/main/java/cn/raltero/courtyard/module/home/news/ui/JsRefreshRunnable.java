/*
 * Reloads the detail activity's url in its WebView when posted to the activity's handler.
 */
package cn.raltero.courtyard.module.home.news.ui;

final class JsRefreshRunnable implements Runnable{
	
	final NewDetailJsBridge bridge;

	JsRefreshRunnable(NewDetailJsBridge newDetailJsBridge) {
		bridge = newDetailJsBridge;
	}

	@Override
	public final void run() {
		bridge.activity.webView.loadUrl(bridge.activity.url);
	}
}
