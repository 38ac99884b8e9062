/*
 * Fetches images over HTTP for BaseImageLoader, picks a cache folder per ImageType and refreshes a
 * listener on a given message. Both type checks go through an ordinal table that is built lazily
 * and shared by all instances. A download returns the whole response body as a byte array, or null
 * on any failure. A Refreshable set through the two-argument constructor is called before the base
 * class handles each matching Message.
 */
package cn.weldabex.lib.image;

import android.os.Environment;
import android.os.Message;
import android.widget.ImageView;

import cn.weldabex.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageLoader extends BaseImageLoader {

    /**
     * Maps ImageType ordinals to case numbers 1 and 2. It stays null until getTypeOrdinals first
     * runs.
     */
    private static int[] typeOrdinals;

    /**
     * The folder under external storage is fixed once, when the class loads.
     */
    private static final String cacheDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/uHome/ImageCache/").toString();

    /**
     * Stays null after the no-argument constructor, so handleMessage then skips the refresh.
     */
    public Refreshable listener;

    /**
     * Builds the table once, so the switches match on fixed case numbers rather than on the enum's
     * own ordinal values.
     */
    private static int[] getTypeOrdinals() {
        int[] ordinals = typeOrdinals;
        if (ordinals == null) {
            ordinals = new int[ImageType.values().length];
            try {
                // A constant missing at run time throws NoSuchFieldError; its slot stays 0 and
                // reaches the default branch.
                ordinals[ImageType.AVATAR_IMG.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinals[ImageType.OTHERS_IMG.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            typeOrdinals = ordinals;
        }
        return ordinals;
    }

    public ImageLoader() {
    }

    public ImageLoader(LoadOptions options, Refreshable listener) {
        super(options);
        this.listener = listener;
    }


    @Override // cn.weldabex.lib.image.BaseImageLoader
    protected String getCacheDir(ImageType type) {
        StringBuilder sb;
        // AVATAR_IMG maps to 1 and OTHERS_IMG to 2. Any other type gets the storage root.
        switch (getTypeOrdinals()[type.ordinal()]) {
            case 1:
                File avatarFile = new File(cacheDir);
                // Returns cacheDir if it exists, if it has no parent, or if the parent exists or
                // can be created. Only the parent is created here, never cacheDir itself.
                if (avatarFile.exists() || (avatarFile.getParentFile() == null || avatarFile.getParentFile().exists() || avatarFile.getParentFile().mkdirs())) {
                    return cacheDir;
                }
                // Falls back to the storage root with a trailing slash, e.g. root "/sdcard" gives
                // "/sdcard/".
                sb = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()));
                sb.append("/");
                return sb.toString();
            case 2:
                File othersFile = new File(cacheDir);
                if (othersFile.exists() || (othersFile.getParentFile() == null || othersFile.getParentFile().exists() || othersFile.getParentFile().mkdirs())) {
                    return cacheDir;
                }
                sb = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()));
                sb.append("/");
                return sb.toString();
            default:
                sb = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()));
                sb.append("/");
                return sb.toString();
        }
    }

    @Override // cn.weldabex.lib.image.BaseImageLoader
    public void displayImage(ImageView view, String loadUrl, LoadOptions options) {
        super.displayImage(view, loadUrl, options);
    }

    @Override // cn.weldabex.lib.image.BaseImageLoader
    protected void saveLocal(String loadUrl, String localPath, ImageType type) {
        Logger.debug("DefaultImageLoader", "saveImageLocalUrl loadUrl:" + loadUrl + " localPath:" + localPath);
        // Every branch returns at once, so the log line is the method's only effect.
        switch (getTypeOrdinals()[type.ordinal()]) {
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override // cn.weldabex.lib.image.BaseImageLoader
    protected byte[] loadBytes(String loadUrl) {
        HttpURLConnection connection = null;
        Logger.debug("DefaultImageLoader", "loadServerImage loadUrl:" + loadUrl);
        ByteArrayOutputStream os = null;
        InputStream is = null;
        try {
            // The URL string is made from loadUrl's UTF-8 bytes, decoded again with the platform
            // default charset.
            connection = (HttpURLConnection) new URL(new String(loadUrl.getBytes("UTF-8"))).openConnection();
            // Each timeout is 20000 ms, so a stalled host fails after about 20 seconds per phase.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            os = new ByteArrayOutputStream();
            is = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // Copies at most 1024 bytes per read until read returns -1 at end of stream.
            for (int read = is.read(buffer); read != -1; read = is.read(buffer)) {
                os.write(buffer, 0, read);
            }
            // Returns the whole body in memory. Every failure path returns null, so callers must
            // check for it.
            return os.toByteArray();
        } catch (MalformedURLException e) {
            Logger.debug("DefaultImageLoader", e.toString(), e);
            return null;
        } catch (IOException e) {
            Logger.debug("DefaultImageLoader", e.toString(), e);
            return null;
        } catch (Exception e) {
            Logger.debug("DefaultImageLoader", e.toString(), e);
            return null;
        } finally {
            // Close errors are logged, not thrown, so a failed close cannot replace the returned
            // value.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("DefaultImageLoader", "is.close() exception:" + e.toString());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("DefaultImageLoader", "os.close() exception:" + e.toString());
                }
            }
            if (connection != null) {
                // Disconnect runs last, after both streams are closed.
                connection.disconnect();
            }
        }
    }

    @Override // cn.weldabex.lib.image.BaseImageLoader
    public boolean handleMessage(Message msg) {
        // A Message with what equal to 2 triggers the listener's refresh. The base handler still
        // decides the return value.
        if (msg.what == 2 && this.listener != null) {
            this.listener.refresh();
        }
        return super.handleMessage(msg);
    }
}
