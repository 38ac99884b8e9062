/*
 * Turns the delayed messages from AppStartupActivity into actions. Message 0 opens login with code
 * 2019, and message 1 starts auto-login with the saved login info. The reply to auto-login returns
 * to onProcessFinish as action 2001; other codes are ignored.
 */
package cn.raltero.courtyard;

import android.os.Handler;
import android.os.Message;

import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

/**
 * @类描述：启动页面handler
 */
final class StartupHandler extends Handler
{
	/** 启动页面 */
    final AppStartupActivity activity;

    StartupHandler(AppStartupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                // 跳转到登录
                activity.openLoginPage(2019);
                break;
            case 1:
                // 自动登录
                activity.requestLogin(LoginProcessor.getInstance(), CommonPrefs.getInstance().getLoginInfo());
                break;
            default:
                break;
        }
    }

}
