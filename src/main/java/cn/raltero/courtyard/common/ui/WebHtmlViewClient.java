/*
 * Keeps the plain web page's navigation inside its WebView. It logs each finished page, swaps in a
 * bundled error page when a load fails, and hands tel:, mailto: and geo: links to other apps.
 */
package cn.raltero.courtyard.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.lib.log.Logger;

final class WebHtmlViewClient extends WebViewClient {
    final WebHtmlActivity activity;

    WebHtmlViewClient(WebHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("WebHtmlActivity", "onPageFinished url:" + url);
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Any load error replaces the page with the bundled error page.
        this.activity.webView.loadUrl("file:///android_asset/error_web.html");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These schemes cannot render in the WebView. If no app handles the link, the failure is
        // only logged.
        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.debug("WebHtmlActivity", "no activity for url:" + url);
            }
        } else {
            // The bar is shown again because the chrome client hid it at 100 on the last load.
            activity.progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
        }
        // Returning true means the WebView does not load the URL by itself; loadUrl above has
        // already done it.
        return true;
    }
}
