/*
 * Shows a page given by the "url" extra under the "title" extra in a JavaScript-enabled WebView.
 * WebHtmlViewClient keeps links in the view, sends tel:, mailto: and geo: links to other apps and
 * swaps in an error page on failure, while WebHtmlChromeClient drives the progress bar. onDestroy
 * detaches and destroys the WebView.
 */
package cn.raltero.courtyard.common.ui;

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
import cn.raltero.courtyard.R;

public class WebHtmlActivity extends BaseActivity implements View.OnClickListener {
    WebView webView = null;
    ProgressBar progressBar;
    private LinearLayout contentLayout = null;
    private String url;
    private TextView titleView;

    /**
     * Only the close button is registered with this listener, so a click always means closing the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_html);
        Bundle extra = getIntent().getExtras();
        // The extras must exist and hold "url". A missing title just leaves the title view empty.
        url = extra.getString("url");
        String title = extra.getString("title");
        contentLayout = (LinearLayout) this.findViewById(R.id.layout);
        webView = (WebView) this.findViewById(R.id.html_content);
        titleView = (TextView) this.findViewById(R.id.title);
        Button closeButton = (Button) this.findViewById(R.id.LButton);
        progressBar = (ProgressBar) this.findViewById(R.id.pb);

        titleView.setText(title);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.VISIBLE);

        Logger.debug("webhtmlactivity", url);

        // Clearing the cache means each opening fetches the page fresh.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // With file access off, pages cannot read local files through file URLs.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Long-press scroll bars overlay the content and horizontal scrolling bars are hidden.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);

        // Both clients must be set before loadUrl, so that the first load already updates the
        // progress bar and gets link handling.
        webView.setWebViewClient(new WebHtmlViewClient(this));
        webView.setWebChromeClient(new WebHtmlChromeClient(this));
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from the layout and its loading is stopped before destroy, so
            // the view is no longer attached or working when it is torn down.
            contentLayout.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }


}
