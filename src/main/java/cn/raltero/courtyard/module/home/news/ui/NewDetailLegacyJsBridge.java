/*
 * The uhome bridge for devices below API 17, where the page can call public methods without
 * annotations. refresh posts LegacyRefreshRunnable to the activity's handler rather than touching
 * the WebView directly.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.content.Intent;

import cn.raltero.courtyard.common.ui.ShowWebImageActivity;

final class NewDetailLegacyJsBridge {
	final NewDetailActivity activity;

	NewDetailLegacyJsBridge(NewDetailActivity newDetailActivity) {
		activity = newDetailActivity;
	}

	// 查看网络图片
	public final void openImage(String url) {
		Intent intent = new Intent();
		intent.putExtra("image", url);
		intent.setClass(activity, ShowWebImageActivity.class);
		activity.startActivity(intent);
	}

	// JavaScript调用此方法刷新webview
	public final void refresh() {
		activity.handler.post(new LegacyRefreshRunnable(this));
	}
}
