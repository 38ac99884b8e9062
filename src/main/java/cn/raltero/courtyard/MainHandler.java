/*
 * Handler for the main screen: message 0 redraws the tab dots through updateTabDots, and any other
 * code calls showToast.
 */
package cn.raltero.courtyard;

import android.os.Handler;
import android.os.Message;

/**
 * @类描述：主页handler
 */
final class MainHandler extends Handler
{

    /** 主页 */
    final MainFragmentActivity activity;

    MainHandler(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {

        if (msg.what == 0)
        {
            activity.updateTabDots();
        }
        else
        {
            activity.showToast("");
        }
    }
}
