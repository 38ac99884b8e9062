/*
 * Handles navigation in the detail page. After each finished load it injects a script that makes
 * every img call uhome.openImage with its src when tapped. On a load error it shows a bundled
 * error page. It intercepts every link: tel:, mailto: and geo: go to other apps, and the rest load
 * in this same WebView with the progress bar shown.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.lib.log.Logger;

final class NewDetailWebViewClient extends WebViewClient {
	final NewDetailActivity activity;

	NewDetailWebViewClient(NewDetailActivity newDetailActivity) {
		activity = newDetailActivity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		//遍历网页所有图片
		String imgUrl = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.uhome.openImage(this.src);      }  }})()";
		activity.webView.loadUrl(imgUrl);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		//加载失败，加载本地错误提示页面
		activity.webView.loadUrl("file:///android_asset/error_web.html");
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		//判断是否访问电话，邮箱，地址
		if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// With no app to handle the scheme, the failure is only logged and the page stays
				// as it is.
				Logger.debug("NewDetailActivity", "no activity for url:" + url);
			}
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
		}
		// True tells the WebView not to load the url itself; the else branch above has already
		// loaded it.
		return true;
	}
}
