/*
 * Handles the back key for the advert page by stepping back through the WebView's history, or by
 * closing the activity when the last finished page is the start page or the bundled error page.
 */
package cn.raltero.courtyard.common.ui;

import android.view.KeyEvent;
import android.view.View;

final class AdvertWebKeyListener implements View.OnKeyListener {

    final AdvertWebActivity activity;

    AdvertWebKeyListener(AdvertWebActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && this.activity.webView.canGoBack()) {
            // pendingUrl is the last URL that AdvertWebViewClient saw finish. Going back from the
            // error page would only reload the failing page, so the activity finishes instead.
            if (!this.activity.pendingUrl.equals(this.activity.url) && !this.activity.pendingUrl.equals("file:///android_asset/error_web.html")) {
                this.activity.webView.goBack();
            } else {
                this.activity.finish();
            }
            return true;
        }
        // Other keys, key-up events, and back presses with no history fall through to default
        // handling.
        return false;
    }
}
