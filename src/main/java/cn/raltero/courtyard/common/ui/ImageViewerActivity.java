/*
 * Shows one image in a zoomable view, taken from the "path" extra. An image the user sent is read
 * directly from that path. Any other is looked up in the external cache folder under the MD5 hex
 * of its URL. The bitmap comes from ImageCache, and a null result closes the screen. If the lookup
 * throws, a DefaultImageLoader starts fetching the URL, a "downloading" toast is shown and the
 * screen closes. ImageCache is cleared on destroy.
 */
package cn.raltero.courtyard.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.ImageViewTouch;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.util.ImageCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageViewerActivity extends BaseActivity
{
    /**
     * Ends with a slash so a hashed file name can be appended directly.
     */
    public static final String imageCacheDir = Environment.getExternalStorageDirectory().getPath() + "/uHome/ImageCache/";
    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes.
     */
    private static String md5(String value)
    {
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        synchronized (md5)
        {
            md5.update(value.getBytes());
            StringBuilder builder = new StringBuilder();
            
            for(byte b : md5.digest())
            {
                // Each byte is split into two masked nibbles, which keeps the sign of negative
                // bytes out and keeps leading zeros, e.g. 0x0A gives "0a" and 0xA3 gives "a3".
                builder.append(Integer.toHexString((b >>4) & 0xF));
                builder.append(Integer.toHexString((b & 0xF)));
            }
            return builder.toString();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_image_viewer);
        
        Button leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new ImageViewerCloseListener(this));
        
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.im_image_viewer);
        
        ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.image_viewer);
        Bundle extras = getIntent().getExtras();
        boolean isSendBySelf = extras.getBoolean("sendBySelf");
        String url = extras.getString("path");
       
        if (!StringUtil.isEmpty(url))
        {
            String path = url;
            // Received images are looked up by the hash of their URL; a self-sent one is used as a
            // local path directly.
            if (!isSendBySelf)
            {
                path = imageCacheDir + md5(url);
            }
            
            try
            {
                Logger.debug("ImageViewer",path);
                Bitmap bm = ImageCache.getInstance().getBitmap(path);
                if (null == bm)
                {
                    // No cached bitmap means nothing to show, so the screen closes at once.
                    this.finish();
                }
                else
                {
                    imageView.setSrcBitmap(bm);
                }
            }
            catch (Exception e)
            {
                // On failure the image is fetched from its original URL, and the user is told it
                // is downloading before the screen closes.
                new DefaultImageLoader(new LoadOptions(R.drawable.researchdetail_pic_default, 1,
                        ImageType.OTHERS_IMG, true))
                	.displayImage(imageView, url);
                showToast(R.string.downloading);
                this.finish();
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the ImageCache instance returned by getInstance, not just the bitmap shown here.
        ImageCache.getInstance().clear();
    }
}
