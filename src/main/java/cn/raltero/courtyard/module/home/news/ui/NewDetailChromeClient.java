/*
 * Copies page load progress onto the detail activity's progress bar and hides the bar at 100; the
 * WebViewClient shows it again when a link loads.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

//进度条
final class NewDetailChromeClient extends WebChromeClient {
	final NewDetailActivity activity;

	NewDetailChromeClient(NewDetailActivity newDetailActivity) {
		activity = newDetailActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
