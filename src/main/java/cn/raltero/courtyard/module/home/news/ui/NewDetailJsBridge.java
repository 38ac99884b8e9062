/*
 * Exposed to the page as uhome on API 17 and above, where only annotated methods are callable.
 * openImage opens ShowWebImageActivity for an image url, and refresh posts a reload to the
 * activity's handler because bridge calls arrive off the UI thread.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.raltero.courtyard.common.ui.ShowWebImageActivity;

@SuppressLint("JavascriptInterface")
final class NewDetailJsBridge {

	final NewDetailActivity activity;

	NewDetailJsBridge(NewDetailActivity newDetailActivity) {
		activity = newDetailActivity;
	}

	// 查看网络图片
	@JavascriptInterface
	public final void openImage(String url) {
		Intent intent = new Intent();
		intent.putExtra("image", url);
		intent.setClass(activity, ShowWebImageActivity.class);
		activity.startActivity(intent);
	}

	// JavaScript调用此方法刷新webview
	@JavascriptInterface
	public final void refresh() {
		activity.handler.post(new JsRefreshRunnable(this));
	}
}
