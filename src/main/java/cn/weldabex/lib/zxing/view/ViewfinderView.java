/*
 * View drawn over the camera preview. It darkens everything outside the framing rectangle from
 * CameraManager and draws corners, a frame and a moving scan-line bitmap. Points from
 * addPossibleResultPoint are drawn on the next frame, then drawn once more smaller and fainter.
 * Without a result bitmap, the frame area is redrawn every 20 ms.
 */
package cn.weldabex.lib.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.weldabex.lib.LibColor;
import cn.weldabex.lib.LibDrawable;
import cn.weldabex.lib.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 * 
 */
public final class ViewfinderView extends View
{

    /**
     * 中间线
     */
    Rect                 scannerRect   = new Rect();

    private final int    resultPointColor;
    private final int    maskColor;
    private final int    resultMaskColor;
    private final int    frameColor;
    private final int    laserColor;
    private final int    cornerColor;
    /**
     * Points added since the last draw; replaced by a fresh set whenever it is non-empty.
     */
    private Collection   possibleResultPoints;
    /**
     * Points drawn in the previous frame, or null when that frame had none.
     */
    private Collection   lastPossibleResultPoints;
    private final Paint  paint;
    private Bitmap       resultBitmap;
    private Bitmap       laserBitmap;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(LibColor.mask);
        resultMaskColor = resources.getColor(LibColor.result_mask);
        frameColor = resources.getColor(LibColor.frame);
        laserColor = resources.getColor(LibColor.laser);
        resultPointColor = resources.getColor(LibColor.result_point);
        cornerColor = resources.getColor(LibColor.corner);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        // The line bitmap is stretched into scannerRect, 20 px high and as wide as the frame.
        laserBitmap = BitmapFactory.decodeResource(getResources(), LibDrawable.scan_line);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null)
        {
            return;
        }
        // 扫描框高度设为与宽度相等
        frame.bottom = frame.top + (frame.right - frame.left);
        // frame.bottom has just been set to make the frame square; for example, left 50, right 350
        // and top 100 give bottom 400.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 画边框四个角
        //边框颜色，角的宽度为7, 长度为35
        paint.setColor(cornerColor);
        // Corners are 7 px thick and 35 px long. The lower ones start 36 px up and reach one pixel
        // past bottom, and the right ones reach one past right, matching the edge lines below.
        canvas.drawRect(frame.left, frame.top, frame.left + 7, frame.top + 35, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 35, frame.top + 7, paint);
        canvas.drawRect(frame.right - 7, frame.top, frame.right + 1, frame.top + 35, paint);
        canvas.drawRect(frame.right - 35, frame.top, frame.right, frame.top + 7, paint);
        canvas.drawRect(frame.left, frame.bottom - 36, frame.left + 7, frame.bottom + 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 7, frame.left + 35, frame.bottom + 1, paint);
        canvas.drawRect(frame.right - 7, frame.bottom - 36, frame.right + 1, frame.bottom + 1,
                        paint);
        canvas.drawRect(frame.right - 35, frame.bottom - 7, frame.right, frame.bottom + 1, paint);
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor); //设置颜色
        //扫描框以外阴影大小
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The mask covers the areas above, left of, right of and below the frame; the right and
        // bottom parts start one pixel past the frame.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null)
        {
            // Draw the opaque result bitmap over the scanning rectangle
            //扫描成功后扫描线内显示的BitMap图片与背景图片的透明度设置
            paint.setAlpha(255);
            // With a result bitmap there is no scan line, no points and no scheduled redraw.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else
        {
            //扫描框四周框子的颜色
            paint.setColor(frameColor);
            //扫描区域四条边框
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
            // 画扫描线
            paint.setColor(laserColor);
            //画中间扫描线(用图片做成扫描线),每次下移3个像素,到底部后回到顶部
            if (scannerRect.top == 0 || scannerRect.top + 3 >= frame.height() + frame.top - 10)
            {
                // Reset happens on the first draw, while top is still 0, and when the next step
                // reaches 10 px above the bottom. With top 100 and bottom 400 the limit is 390:
                // from 103 the line moves down by 3 to 388, whose next step, 391, returns it to
                // 103.
                scannerRect.top = frame.top + 3;
            }
            else
            {
                scannerRect.top += 3;
            }
            scannerRect.left = frame.left;
            scannerRect.right = frame.right;
            scannerRect.bottom = scannerRect.top + 20;
            //画扫描线图片,高度为20
            canvas.drawBitmap(laserBitmap, null, scannerRect, paint);
            // Local copies are taken first because the fields are replaced below.
            Collection currentPossible = possibleResultPoints;
            Collection currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty())
            {
                lastPossibleResultPoints = null;
            }
            else
            {
                // Points added after this draw go into the fresh set, while the drawn set becomes
                // the previous one.
                possibleResultPoints = new HashSet(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                for (ResultPoint point : (Collection<ResultPoint>) currentPossible)
                {
                    // Point coordinates are relative to the frame's top-left corner, so the frame
                    // offsets are added.
                    canvas.drawCircle(frame.left + point.getX(), point.getY() + frame.top, 6.0F, paint);
                }
            }
            if (currentLast != null)
            {
                // Previous points use alpha 127 and radius 3, against 255 and radius 6 for new
                // ones.
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                for (ResultPoint point : (Collection<ResultPoint>) currentLast)
                {
                    canvas.drawCircle(frame.left + point.getX(), point.getY() + frame.top, 3F, paint);
                }
            }
            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(20L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Dropping the bitmap brings back the normal mask colour, frame, scan line and 20 ms redraw
     * loop.
     */
    public final void clearResultBitmap()
    {
        resultBitmap = null;
        invalidate();
    }

    /**
     * The HashSet keeps one copy of equal points until the next draw.
     */
    public final void addPossibleResultPoint(ResultPoint point)
    {
        possibleResultPoints.add(point);
    }
}
