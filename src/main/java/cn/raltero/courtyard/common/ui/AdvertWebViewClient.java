/*
 * Keeps the advert page's navigation inside its WebView. It records each finished URL for the
 * back-key listener, swaps in a bundled error page when a load fails, and hands tel:, mailto: and
 * geo: links to other apps.
 */
package cn.raltero.courtyard.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.lib.log.Logger;

final class AdvertWebViewClient extends WebViewClient {

    final AdvertWebActivity activity;

    AdvertWebViewClient(AdvertWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("AdvertWebActivity", "onPageFinished url:" + url);
        // AdvertWebKeyListener reads this field to decide between going back and finishing.
        this.activity.pendingUrl = url;
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // After this, the error page becomes the next finished URL, so a back press closes the
        // activity.
        this.activity.webView.loadUrl("file:///android_asset/error_web.html");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These schemes cannot render in the WebView. If no app handles the link, the failure is
        // only logged and the page stays as it is.
        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.debug("AdvertWebActivity", "no activity for url:" + url);
            }
        } else {
            // The bar is shown again here because the chrome client hid it at 100 on the previous
            // load.
            activity.progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
        }
        // Returning true means the WebView does not load the URL by itself; the explicit loadUrl
        // above does the loading.
        return true;
    }
}
