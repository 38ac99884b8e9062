/*
 * Passes each possible point found by the ZXing decoder to ViewfinderView, which draws it on the
 * next onDraw.
 */
package cn.weldabex.lib.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 把识别到的点交给扫描框显示
 */
public final class ResultPointAdapter implements ResultPointCallback
{

    private final ViewfinderView viewfinder;

    public ResultPointAdapter(ViewfinderView viewfinder)
    {
        this.viewfinder = viewfinder;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint result)
    {
        viewfinder.addPossibleResultPoint(result);
    }
}
