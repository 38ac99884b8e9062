/*
 * Shows one web image by its URL. onCreate starts ImageLoadRunnable on a new thread. That thread
 * stores the decoded drawable in image and signals handler, and the handler sets the bitmap on the
 * zoomable view from the UI thread.
 */
package cn.raltero.courtyard.common.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.ZoomableImageView;

public class ShowWebImageActivity extends Activity {
    private Button closeButton;
    private TextView imagePathView = null;
    String imageUrl = null;
    ZoomableImageView imageView = null;
    /**
     * The handler is created during field initialisation, so it belongs to the thread that builds
     * the activity, and the worker's message runs there.
     */
    Handler handler = new ShowWebImageHandler(this);
    Drawable image;

    /**
     * The runnable reads imageUrl when it runs, so onCreate must set imageUrl before starting the
     * thread.
     */
    Runnable loadRunnable = new ImageLoadRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.show_webimage);
        // The "image" extra holds the URL, which is also shown as text above the picture.
        this.imageUrl = getIntent().getStringExtra("image");
        imagePathView = (TextView) findViewById(R.id.show_webimage_imagepath_textview);
        this.imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
        this.closeButton = (Button) this.findViewById(R.id.LButton);
        this.closeButton.setOnClickListener(new ShowWebImageCloseListener(this));
        imagePathView.setText(this.imageUrl);
        // Runnable工作者线程来加载网络图片
        Thread loadThread = new Thread(loadRunnable);
        loadThread.start();
    }
}
