/*
 * Shows one news item in a WebView. The url is a fixed host plus the relative extra_info_url from
 * the list, followed by the user's token and a source code, and it loads with JavaScript on and
 * caching off. Helper classes hold this activity and use its package-private progressBar, webView,
 * url and handler fields: the WebViewClient wires images and external links, the chrome client
 * moves the progress bar, and a bridge named uhome opens images and reloads the page. onDestroy
 * detaches and destroys the WebView.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.util.DeviceUtils;

public class NewDetailActivity extends BaseActivity implements View.OnClickListener {

	ProgressBar progressBar;
	WebView webView = null;
	private LinearLayout layout = null;
	String url = "";
	private Button backButton;
	
	/**
	 * Built on the thread that creates the activity, so the refresh runnables posted by the
	 * bridges run there.
	 */
	final Handler handler = new Handler();
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		// 获得穿递过来的数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		url = "http://www.portal.example/" + bundle.getString("extra_info_url");
		if (!StringUtils.isEmpty(url)) {
			String token = LoginProcessor.getInstance().getUser().getToken();
			// Sends "5" for a tablet and "4" otherwise.
			String source = DeviceUtils.isTablet(UHomeApp.getInstance()) ? "5"
					: "4";
			// Appended with & because the relative path from the list already contains ?infoId=.
			url += "&token=" + token + "&source=" + source;
		}

		// 获得页面布局对象
		layout = (LinearLayout) findViewById(R.id.layout);
		// 获得整个窗口控件
		webView = (WebView) findViewById(R.id.html_content);

		backButton = (Button) findViewById(R.id.LButton);

		RelativeLayout head = (RelativeLayout) findViewById(R.id.head);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		View v = findViewById(R.id.line);
		v.setVisibility(View.VISIBLE);
		head.setBackgroundColor(getResources().getColor(R.color.white));
		Drawable di = getResources().getDrawable(R.drawable.nav_back_gary_btn); // 返回的图片
		di.setBounds(0, 0, di.getMinimumWidth(), di.getMinimumHeight());

		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		// 对WebView进行设置
		webView.clearCache(true);// 清除缓存
		webView.getSettings().setJavaScriptEnabled(true);// 设置WebView组件是否支持JS
		webView.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_NO_CACHE);// 设置不用系统缓存的方式
		webView.setScrollBarStyle(0x02000000);
		webView.setHorizontalScrollBarEnabled(false);// 横向不可滚动

		// 日志中不输出token
		int tokenIndex = url.indexOf("&token=");
		// When no token is present, indexOf returns -1 and the whole url is logged.
		Logger.debug("NewDetailActivity", tokenIndex < 0 ? url : url.substring(0, tokenIndex));
		// 设置WebViewClient
		webView.setWebViewClient(new NewDetailWebViewClient(this));
		// 显示加载进度
		webView.setWebChromeClient(new NewDetailChromeClient(this));

		// From API 17 the page can call only methods annotated with @JavascriptInterface, so the
		// annotated bridge is used there and the plain one below. Both are named uhome, which the
		// injected image script calls.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(new NewDetailJsBridge(this),"uhome");
		} else {
			webView.addJavascriptInterface(new NewDetailLegacyJsBridge(this),"uhome");
		}
		// 加载网页
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁前，从上面移除整个窗口
		if(webView != null) {
			// The view is removed from the layout before destroy so the layout no longer holds a
			// destroyed WebView.
			layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
}
