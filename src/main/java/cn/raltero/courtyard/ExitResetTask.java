/*
 * Timer task that sets MainFragmentActivity.isExit back to false, ending the window in which a
 * second back press exits.
 */
package cn.raltero.courtyard;

import java.util.TimerTask;

/**
 * @类描述：退出定时器
 */
final class ExitResetTask extends TimerTask
{
	/** 主页面 */
    final MainFragmentActivity activity;

    ExitResetTask(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        MainFragmentActivity.isExit = false;
    }
}
