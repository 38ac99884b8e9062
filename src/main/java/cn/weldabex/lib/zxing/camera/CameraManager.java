/*
 * Keeps one process-wide instance that owns the camera. init creates it once, openDriver opens the
 * camera and binds it to a preview surface, startPreview and stopPreview switch the preview,
 * requestPreviewFrame passes the next frame to a callback, and closeDriver releases the camera.
 * The previewing flag stops start, stop and frame requests from acting in the wrong state. get
 * returns null until init has been called.
 */
package cn.weldabex.lib.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机的开关、预览和取帧，以及屏幕上扫描框的位置
 */
public final class CameraManager
{

    private static CameraManager cameraManager;

    private final Context        context;
    private Camera               camera;
    private Rect                 framingRect;
    private boolean              previewing;

    /**
     * 扫描界面创建时调用一次
     */
    public static void init(Context context)
    {
        // Later calls keep the first context, which is why the caller passes the application
        // context.
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager(Context context)
    {
        this.context = context;
    }

    /**
     * 打开相机，预览显示在 holder 上
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            // Camera.open opens the first back-facing camera and returns null when the device has
            // none.
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("no camera");
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 竖屏时预览转 90 度
        if (metrics.heightPixels > metrics.widthPixels)
        {
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver()
    {
        if (camera != null)
        {
            camera.release();
            // Clearing the field lets the next openDriver open the camera again.
            camera = null;
        }
    }

    public void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if (camera != null && previewing)
        {
            // The one-shot callback is cleared before stopping, so no pending frame is delivered.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览，交给 callback
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback)
    {
        if (camera != null && previewing)
        {
            // A one-shot callback fires for a single frame and has to be requested again for the
            // next one.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 扫描框：屏幕宽度的 3/4 见方，居中
     */
    public Rect getFramingRect()
    {
        // The rectangle is computed on first use and cached, so later changes in screen size do
        // not update it.
        if (framingRect == null)
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Uses the shorter screen side. Example: on a 1080×1920 screen the side is 1080 * 3 /
            // 4 = 810, left is (1080 − 810) / 2 = 135 and top is (1920 − 810) / 2 = 555.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
            int left = (metrics.widthPixels - width) / 2;
            int top = (metrics.heightPixels - width) / 2;
            framingRect = new Rect(left, top, left + width, top + width);
        }
        return framingRect;
    }
}
