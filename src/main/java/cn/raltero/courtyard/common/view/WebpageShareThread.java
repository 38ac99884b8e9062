/*
 * Builds and sends a WeChat web-page share on a background thread. The message carries the popup's
 * target URL, title and summary. It also carries a 150x150 PNG thumbnail when the image at
 * imageUrl can be downloaded and decoded. The scene chosen in onClick is put on the request before
 * wxApi.a is called with it.
 */
package cn.raltero.courtyard.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelmsg.h;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class WebpageShareThread extends Thread {
    final SharePopupWindow popup;
    private final int scene;

    WebpageShareThread(SharePopupWindow popup, int scene) {
        super();
        this.popup = popup;
        this.scene = scene;
    }

    @Override
    public final void run() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.popup.targetUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this.popup.title;
        msg.description = this.popup.summary;
        // A failed download, a bad URL or undecodable data leaves bitmap null, and the message is
        // then sent without a thumbnail.
        Bitmap bitmap = null;
        try {
            URL url = new URL(this.popup.imageUrl);
            // openStream blocks on the network, which is why this runs off the UI thread. The
            // finally closes the stream even if decoding throws.
            InputStream in = url.openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(bitmap == null)) {
            // The image is forced to 150x150 whatever its aspect ratio. The original is recycled
            // here unless it is the thumbnail itself, and the thumbnail inside bitmapToPngBytes.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = SharePopupWindow.bitmapToPngBytes(thumbBmp);
        }

        h req = new h();
        // req.a gets a different string for each millisecond, for example webpage followed by the
        // current time.
        req.a = "webpage" + System.currentTimeMillis();
        req.c = msg;
        // scene comes from onClick: 0 for the chat buttons and 1 for the friends circle.
        req.d = this.scene;
        this.popup.wxApi.a(req);
    }

}
