/*
 * Reloads the detail activity's url in its WebView when posted from the legacy bridge.
 */
package cn.raltero.courtyard.module.home.news.ui;

final class LegacyRefreshRunnable implements Runnable{
	final NewDetailLegacyJsBridge bridge;

	LegacyRefreshRunnable(NewDetailLegacyJsBridge newDetailLegacyJsBridge) {
		bridge = newDetailLegacyJsBridge;
	}

	@Override
	public final void run() {
		bridge.activity.webView.loadUrl(bridge.activity.url);
	}
}
