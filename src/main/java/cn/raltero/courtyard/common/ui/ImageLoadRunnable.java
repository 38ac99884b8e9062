/*
 * Downloads the image at the activity's imageUrl on a worker thread and decodes it into a
 * Drawable. It then posts message 1 to the activity's handler, which puts the bitmap on screen
 * from the UI thread.
 */
package cn.raltero.courtyard.common.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class ImageLoadRunnable implements Runnable {
    final ShowWebImageActivity activity;

    ImageLoadRunnable(ShowWebImageActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        URL oURL = null;
        Message msg;
        try {
            oURL = new URL(activity.imageUrl);
            Object content = oURL.getContent();
            // The cast relies on the URL's content being a raw stream.
            InputStream is = (InputStream) content;
            try {
                activity.image = Drawable.createFromStream(is, "src");
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
