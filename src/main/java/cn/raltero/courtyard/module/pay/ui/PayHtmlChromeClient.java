/*
 * Feeds WebView load progress into the activity's progress bar, hiding the bar once progress
 * reaches 100. It also copies each page title the WebView reports into the title view.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 对需要缴费的网页进行控制的H5客户端
 * 
 */
final class PayHtmlChromeClient extends WebChromeClient {

	/**
	 * Activity
	 */
	final PayHtmlActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            所在activity对象
	 */
	PayHtmlChromeClient(PayHtmlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int p) {
		activity.progressBar.setProgress(p);
		if (p == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
		super.onProgressChanged(view, p);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Unlike SetTitleTask, this sets the title even when it is empty.
		activity.titleView.setText(title);
	}
}
