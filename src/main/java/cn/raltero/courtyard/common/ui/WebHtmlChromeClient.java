/*
 * Feeds the plain web page's load progress into its progress bar and hides the bar when the page
 * is complete.
 */
package cn.raltero.courtyard.common.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebHtmlChromeClient extends WebChromeClient {

    final WebHtmlActivity activity;

    WebHtmlChromeClient(WebHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        this.activity.progressBar.setProgress(progress);
        // The bar is hidden at 100, and WebHtmlViewClient shows it again for the next link.
        if (progress == 100)
            this.activity.progressBar.setVisibility(View.GONE);
        super.onProgressChanged(view, progress);
    }
}
