/*
 * Application object holding process-wide static state. currentTab (0, 1 or 2, matching the tab
 * dot indexes) is written by the main screen and TabChangeListener and read before marking dots.
 * It also holds the current page, the open conversation id and a location client that onCreate
 * configures.
 */
package cn.raltero.courtyard;

import cn.raltero.courtyard.util.SdCardUtil;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application class.
 * 
 */
public class UHomeApp extends FrontiaApplication
{

    /** Instance of the Application. */
    private static UHomeApp instance;

    public static String                 channelId;

    public static String                 userAccount           = "";

    public static int pageIndex = 0;
    public static LocationClient locationClient;

    public static int currentTab = 0;

    /** 当前在前台的页面代码(如100200活动、101800会话)，离开时置0 */
    public static int currentPage = 0;

    /** 当前打开的会话对方id，没有打开时为空 */
    public static String currentConversationId = "";

    public static List pendingList = new ArrayList();

    /**
     * Construct a new instance.
     */
    public UHomeApp()
    {
        // Stores the framework-created object so getInstance returns it.
        instance = this;
    }

    /**
     * Get the instance.
     * 
     * @return instance of the application
     */
    public static UHomeApp getInstance()
    {
        if (instance == null)
        {
            instance = new UHomeApp();
        }
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // Location requests repeat every 10000 ms in high-accuracy mode and include an address.
        locationClient = new LocationClient(UHomeApp.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        channelId = SdCardUtil.getChannelId(this);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        locationClient.stop();
        locationClient = null;
    }
}
