/*
 * Opens the camera on a preview surface, takes one preview frame at a time and tries to decode a
 * QR code from it, asking for the next frame after each failure. The first successful decode ends
 * the activity with RESULT_OK and a ScanResult. hasSurface handles either order of surface
 * creation and onResume. onPause stops the preview and releases the camera, so each resume opens
 * it again.
 */
package cn.weldabex.lib.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.weldabex.lib.LayoutIds;
import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.ViewIds;
import cn.weldabex.lib.zxing.camera.CameraManager;
import cn.weldabex.lib.zxing.view.ResultPointAdapter;
import cn.weldabex.lib.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;

/**
 * 二维码扫描界面。识别成功后以 RESULT_OK 返回，Intent 的 "result" 为 {@link ScanResult}。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{

    private ViewfinderView    viewfinderView;
    private boolean           hasSurface;
    private MultiFormatReader multiFormatReader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Passes the application context, because the manager is a process-wide singleton that
        // outlives this activity.
        CameraManager.init(getApplication());
        setContentView(LayoutIds.capture);
        viewfinderView = (ViewfinderView) findViewById(ViewIds.viewfinder_view);
        hasSurface = false;

        // The hints limit decoding to QR codes, read the payload as UTF-8, and report found points
        // to the viewfinder through the adapter.
        Hashtable hints = new Hashtable();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointAdapter(viewfinderView));
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(ViewIds.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause the surface may still exist, so the camera can open at once; otherwise it
        // opens in surfaceCreated.
        if (hasSurface)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The preview is stopped before the camera is released, and stopping clears the one-shot
        // callback, so no frame arrives after the pause.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException e)
        {
            cameraError();
            return;
        }
        catch (RuntimeException e)
        {
            // Camera.open throws a RuntimeException when the camera cannot be connected, for
            // example when another app holds it; either failure shows a toast and closes the
            // activity.
            cameraError();
            return;
        }
        CameraManager.get().startPreview();
        // Requests the first frame; each later request comes from onPreviewFrame, so at most one
        // frame is decoded at a time.
        CameraManager.get().requestPreviewFrame(this);
    }

    private void cameraError()
    {
        Toast.makeText(this, StringIds.camera_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 识别一帧预览，没识别到就再取下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // The whole frame at the camera's preview size is used as the luminance source, with no
        // crop to the framing rectangle.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result rawResult = null;
        try
        {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0,
                    0, size.width, size.height, false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        }
        catch (ReaderException e)
        {
            // 这一帧没有二维码
        }
        finally
        {
            // The reader's state is cleared after every frame, whether or not it decoded.
            multiFormatReader.reset();
        }
        if (rawResult != null)
        {
            handleDecode(rawResult);
        }
        else
        {
            // Only a failed frame asks for another, so scanning goes on until a code is found or
            // the activity pauses.
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    /**
     * 返回扫描结果
     */
    public void handleDecode(Result rawResult)
    {
        Intent data = new Intent();
        // ScanResult is Serializable, so it travels in the Intent as a serializable extra.
        data.putExtra("result", new ScanResult(rawResult.getText()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The camera opens only on the first surface creation since the last destroy.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The next onResume then waits for surfaceCreated instead of opening the camera directly.
        hasSurface = false;
    }
}
