package cn.raltero.courtyard.module.pay.ui;

/**
 * 用于处理网页中调用本地方法JS调用类
 * 
 */

final class LegacyJsBridge {

	/**
	 * Activity
	 */
	final PayHtmlActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	LegacyJsBridge(PayHtmlActivity activity) {
		this.activity = activity;

	}

	/**
	 * 检查程序安装
	 * 
	 * @param str
	 */
	public final void checkPackageName(String str) {
		activity.packageName = str;
		activity.handler.post(new LegacyPackageCheckTask(this));
	}

	/**
	 * 结束当前页面
	 */
	public final void finishPage() {
		activity.handler.post(new FinishPageTask(this));
	}

	/**
	 * 加载url
	 * 
	 * @param url
	 *            地址
	 */
	public final void loadUrl(String url) {
		activity.handler.post(new LoadUrlTask(this, url));
	}

	/**
	 * 登录失败
	 * 
	 * @param str
	 *            消息
	 */
	public final void loginFailture(String str) {
		activity.handler.post(new LoginFailureTask(this, str));

	}

	/**
	 * 更新标题
	 * 
	 * @param title
	 *            标题
	 */
	public final void updateTitle(String title) {
		activity.handler.post(new SetTitleTask(this, title));
	}
}
