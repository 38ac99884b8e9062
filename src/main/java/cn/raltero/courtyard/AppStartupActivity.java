/*
 * Startup screen that either shows the first-run guide pager or, after a two-second delay, chooses
 * between the login page and auto-login. Delayed work runs through StartupHandler: message 0 opens
 * login, and message 1 calls requestLogin. The reply to that request arrives in onProcessFinish as
 * action 2001 and routes to the main tabs or to login. Every exit path finishes this activity.
 */
package cn.raltero.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ProgressBar;

import cn.weldabex.lib.async.Processor;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.common.adapter.GuidePageAdapter;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.util.StringUtil;

/**
 * 启动activity
 * 
 * 
 */
public class AppStartupActivity extends BaseActivity implements OnPageChangeListener
{


    /**
     * Page index from the previous onPageScrolled call; it is compared before being overwritten.
     */
    private int lastPagePosition = 0;


    /**
     * Bound to the looper of the thread that builds the activity; it receives the 0 and 1 messages
     * scheduled in onCreate.
     */
    private Handler handler = new StartupHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_img);

        ViewPager guidePager = (ViewPager) findViewById(R.id.guidePager);
        // While the guide is needed, the welcome layout is hidden and no delayed message is sent,
        // so only page scrolling leaves this screen.
        if (CommonPrefs.getInstance().isNeedGuide2())
        {
            findViewById(R.id.welcome_layout).setVisibility(View.GONE);
            guidePager.setVisibility(View.VISIBLE);
            guidePager.setOnPageChangeListener(this);
            guidePager.setAdapter(new GuidePageAdapter());
        }
        else
        {

            // 判断是否存储了用户信息
            ArticleItem userInfo = CommonPrefs.getInstance().getLoginInfo();

            // Auto-login needs stored info, the auto-login flag, a non-blank phone number and a
            // non-blank password; if any one is missing, the login page opens after 2000 ms with
            // the progress bar hidden.
            if (userInfo == null || !userInfo.isAutoLogin() || StringUtil.isBlank(userInfo.getTelNo())
                || StringUtil.isBlank(userInfo.getPassword()))
            {
                // 没有存储用户信息
                progressBar.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(0, 2000);
            }
            else
            {
                // 有存储用户信息，自动登录
                progressBar.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }

    }

    /**
     * Opens the login screen through its action string and passes the caller's code as extra_from
     * (2019, 2024 or 2025 here). It slides the new screen in and finishes this one.
     */
    final void openLoginPage(int from)
    {
        Intent loginIntent = new Intent("cn.raltero.courtyard.action.LOGIN");
        loginIntent.putExtra("extra_from", from);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * 用保存的登录信息发起登录请求
     */
    final Task requestLogin(Processor processor, Object loginInfo)
    {
        // Action id 2001 ties the request to the matching case in onProcessFinish.
        return processNetAction(processor, 2001, loginInfo);
    }

    @Override
    protected final void onProcessFinish(Task task, Response response)
    {
        super.onProcessFinish(task, response);

        switch (task.getActionId())
        {
            case 2001:
                // Result code 4004 goes to login with 2024, and code 0 is examined further. Any
                // other code shows the server's description and goes to login with 2025.
                if (4004 == response.getResultCode())
                {
                    openLoginPage(2024);

                }
                else if (response.getResultCode() == 0)
                {
                    ArticleItem loginInfo = (ArticleItem) response.getResultData();
                    if (loginInfo != null)
                    {

                        String telNo = loginInfo.getTelNo();
                        int userType = loginInfo.getUserType();

                        // Only an exactly empty phone number is rejected here; a null one still
                        // reaches the user-type switch.
                        if (!"".equals(telNo))
                        {

                            // User types 2, 3 and 5 open the main tabs with the type in the
                            // userType extra, which MainFragmentActivity reads. Every other type
                            // goes back to login with 2019.
                            switch (userType)
                            {
                                case 2:
                                case 5:
                                case 3:
                                    Intent mainIntent = new Intent("cn.raltero.courtyard.action.MAIN_TAB");
                                    mainIntent.putExtra("tab_id", "");
                                    mainIntent.putExtra("userType", userType);
                                    startActivity(mainIntent);
                                    finish();
                                    break;
                                default:
                                    openLoginPage(2019);
                                    break;
                            }
                        }
                        else
                        {
                            openLoginPage(2019);
                        }
                    }
                    else
                    {
                        // 返回用户为空，跳转到登录页
                        openLoginPage(2019);
                    }
                }
                else
                {
                    // 提示错误信息
                    showToast(response.getResultDesc());
                    openLoginPage(2025);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        // The check uses the position from the previous callback, so login opens on the first
        // scroll event after page 3 has been reported. dismissGuide2 follows so the guide flag is
        // cleared for later callbacks.
        if (lastPagePosition == 3 && CommonPrefs.getInstance().isNeedGuide2())
        {
            handler.sendEmptyMessage(0);
            CommonPrefs.getInstance().dismissGuide2();
        }
        lastPagePosition = arg0;
    }

    @Override
    public void onPageSelected(int arg0)
    {
    }
}
