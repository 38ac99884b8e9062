/*
 * Shows a pay page in a WebView, loaded from the url intent extra, with a back button, a title and
 * a progress bar. The page calls native code through a uhome bridge, JsBridge or LegacyJsBridge
 * depending on the API level; their calls become tasks posted to handler. Those tasks and
 * PayHtmlChromeClient reach back into the package-private views and packageName.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;

import java.util.List;

public class PayHtmlActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 网页视图
	 */
	WebView webView = null;

	/**
	 * 标题视图
	 */
	TextView titleView;

	/**
	 * 进度条
	 */
	ProgressBar progressBar;

	/**
	 * 布局容器
	 */
	private LinearLayout rootLayout = null;

	/**
	 * 包名
	 */
	String packageName;

	/**
	 * Created with the activity on the main thread, so tasks that the bridges post here run on the
	 * UI thread.
	 */
	final Handler handler = new Handler();

	public final void checkPackageInstalled() {

		// Looks for an exact match with packageName among installed packages and reports the
		// result to the page's getCheckPackage function as '1' or '0'.
		boolean isInstalled = false;
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (packageName.equals(packages.get(i).packageName)) {
					isInstalled = true;
					break;
				}
			}
		}

		webView.loadUrl("javascript:getCheckPackage('" + (isInstalled ? 1 : 0) + "')");
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		rootLayout = (LinearLayout) findViewById(R.id.layout);
		webView = (WebView) findViewById(R.id.html_content);
		titleView = (TextView) findViewById(R.id.title);
		Button LButton = (Button) findViewById(R.id.LButton);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		LButton.setOnClickListener(this);
		LButton.setVisibility(View.VISIBLE);
		// The cache is cleared each time the screen opens, so the page is fetched fresh; the
		// default cache mode applies after that.
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.setWebChromeClient(new PayHtmlChromeClient(this));
		
		
		// API 17 and later get JsBridge, whose methods carry @JavascriptInterface. Older versions
		// get LegacyJsBridge, under the same name.
		if(Build.VERSION.SDK_INT >= 17){
			webView.addJavascriptInterface(new JsBridge(this), "uhome");
		}else{
			webView.addJavascriptInterface(new LegacyJsBridge(this), "uhome");
		}
	
		webView.loadUrl(getIntent().getExtras().getString("url"));
		// 地址的参数中带有登录令牌，只记录问号之前的部分
		String loggedUrl = getIntent().getExtras().getString("url");
		// For example, a/b?token=t is logged as a/b; a URL with no question mark is logged whole.
		if (loggedUrl != null && loggedUrl.indexOf('?') >= 0) {
			loggedUrl = loggedUrl.substring(0, loggedUrl.indexOf('?'));
		}
		Logger.debug("PayHtmlActivity", "url" + loggedUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is taken out of the layout and stopped before destroy() releases it.
			rootLayout.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs the install check again if the page asked for one earlier, so the page gets a fresh
		// answer when the user comes back.
		if (!StringUtils.isEmpty(packageName)) {
			checkPackageInstalled();
		}
	}

}
