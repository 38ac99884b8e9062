/*
 * Drives the advert page's progress bar from the WebView's load progress and answers every
 * JavaScript alert at once, without showing a dialog.
 */
package cn.raltero.courtyard.common.ui;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdvertWebChromeClient extends WebChromeClient {

    final AdvertWebActivity activity;

    AdvertWebChromeClient(AdvertWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        this.activity.progressBar.setProgress(progress);
        // The bar is hidden at 100, and AdvertWebViewClient shows it again when the next link
        // starts loading.
        if (progress == 100)
            this.activity.progressBar.setVisibility(View.GONE);
        super.onProgressChanged(view, progress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming and returning true marks the alert as handled, so the page's script carries
        // on.
        result.confirm();
        return true;
    }
}
