package cn.weldabex.lib.zxing.view;

import com.a.a.p;
import com.a.a.q;

/**
 * 把识别到的点交给扫描框显示
 */
public final class ResultPointAdapter implements q
{

    private final ViewfinderView viewfinder;

    public ResultPointAdapter(ViewfinderView viewfinder)
    {
        this.viewfinder = viewfinder;
    }

    @Override
    public final void a(p result)
    {
        viewfinder.addPossibleResultPoint(result);
    }
}
