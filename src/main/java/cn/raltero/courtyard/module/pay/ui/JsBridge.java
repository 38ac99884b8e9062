/*
 * Exposes methods to the pay web page as the uhome object on API 17 and later, where JavaScript
 * can reach only methods marked @JavascriptInterface. Calls arrive off the main thread, so each
 * method only records its input and posts a task to the activity's handler, which runs it on the
 * UI thread.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.webkit.JavascriptInterface;

/**
 * 用于处理网页中调用本地方法JS调用类
 * 
 */

final class JsBridge {

	/**
	 * Activity
	 */
	final PayHtmlActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	JsBridge(PayHtmlActivity activity) {
		this.activity = activity;

	}

	/**
	 * 检查程序安装
	 * 
	 * @param str
	 */
	@JavascriptInterface
	public final void checkPackageName(String str) {
		// The name is stored before posting so that the check task, and later onRestart, can read
		// it.
		activity.packageName = str;
		activity.handler.post(new PackageCheckTask(this));
	}

	/**
	 * 结束当前页面
	 */
	@JavascriptInterface
	public final void finishPage() {
		activity.handler.post(new FinishRunnable(this));
	}

	/**
	 * 加载url
	 * 
	 * @param url
	 *            地址
	 */
	@JavascriptInterface
	public final void loadUrl(String url) {
		activity.handler.post(new LoadUrlRunnable(this, url));
	}

	/**
	 * 登录失败
	 * 
	 * @param str
	 *            消息
	 */
	@JavascriptInterface
	public final void loginFailture(String str) {
		activity.handler.post(new StartLoginRunnable(this, str));

	}

	/**
	 * 更新标题
	 * 
	 * @param title
	 *            标题
	 */
	@JavascriptInterface
	public final void updateTitle(String title) {
		activity.handler.post(new SetTitleRunnable(this, title));
	}
}
