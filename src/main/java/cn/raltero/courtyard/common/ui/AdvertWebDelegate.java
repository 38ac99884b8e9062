package cn.raltero.courtyard.common.ui;

import android.webkit.JavascriptInterface;

import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.db.UserPrefs;

/**
 * The page's "uhome" bridge, called on the WebView's bridge thread. The getters answer the logged-in user's values
 * and count their calls for the 1007 report; takePhoto keeps the key and shows the photo popup on the UI thread;
 * uploadPhoto posts the cropped photo kept under the key as 9001.
 */
class AdvertWebDelegate {

    final AdvertWebActivity activity;

    AdvertWebDelegate(AdvertWebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getName() {
        activity.apiNameId++;
        return UserPrefs.getInstance().getNickname();
    }

    @JavascriptInterface
    public String getNumber() {
        activity.apiNumberId++;
        return UserPrefs.getInstance().getAccountName();
    }

    @JavascriptInterface
    public String getCommunityId() {
        activity.apiCommunityId++;
        return UserPrefs.getInstance().getKeyCommunityId();
    }

    @JavascriptInterface
    public void takePhoto(int key) {
        activity.photoKey = key;
        activity.handler.sendEmptyMessage(0);
    }

    @JavascriptInterface
    public void uploadPhoto(int key) {
        if (activity.photoMap == null) {
            return;
        }
        activity.processNetworkRequest(FileHttpProcessor.getInstance(), 9001, activity.photoMap.get(key));
    }
}
