/*
 * Builds the home screen fragment: an advert banner, a grid of eight feature modules with unread
 * badges, a scrolling text line, a title, and two header buttons plus two tappable header panels.
 * onCreate wires the fragment as a listener on seven singleton processors, and onDestroy removes
 * the same seven. onCreateView inflates the layout, fills static views and starts the first
 * advert, module and scroll-text loads. Each onResume starts sync tasks and rebuilds the badged
 * grid items. Every task result comes back through onTaskResult, which may chain a follow-up task;
 * count changes and task 8009 only post message 0 to the handler.
 */
package cn.raltero.courtyard.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.LibStrings;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.zxing.activity.CaptureActivity;
import cn.weldabex.lib.zxing.activity.ScanResult;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.ScrollingInfoProcessor;
import cn.raltero.courtyard.common.ui.ScanResultActivity;
import cn.raltero.courtyard.common.ui.WebHtmlActivity;
import cn.raltero.courtyard.common.view.AutoModuleLinearlayout;
import cn.raltero.courtyard.common.view.d.GuidePopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.home.adapter.HomeItem;
import cn.raltero.courtyard.module.home.adapter.HomeItemAdapter;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.appointment.ui.AppointmentHomePage;
import cn.raltero.courtyard.module.home.news.processor.NewsProcessor;
import cn.raltero.courtyard.module.home.news.ui.NewActivity;
import cn.raltero.courtyard.module.home.pages.ui.PagesHomeActivity;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.my.bill.api.BillProcessor;
import cn.raltero.courtyard.module.my.notification.prefs.NotificationPrefs;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.owner.ui.AddChildAccountActivity;
import cn.raltero.courtyard.module.neighbor.access.ui.AccessControlActivity;
import cn.raltero.courtyard.module.neighbor.access.ui.BleAccessControlActivity;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.module.neighbor.exchange.ui.ExchangeHomePage;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.module.neighbor.myact.ui.ActHomePage;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.module.neighbor.ride.ui.RouteHomePage;
import cn.raltero.courtyard.module.preferred.express.task.ExpressDataLoader;
import cn.raltero.courtyard.module.preferred.express.ui.ExpressHomePage;
import cn.raltero.courtyard.util.AdvertActionHandler;
import cn.raltero.courtyard.util.DateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, NotificationCountListener {
    /**
     * 根视图
     */
    View rootView;

    /**
     * Singleton fetched in onCreate; it runs tasks 1001 to 1006, and onTaskResult feeds some of
     * its results back into it.
     */
    private AdvertProcessor advertManager; // 广告管理器
    private AdvertLayout advertLayout; // 广告
    private NoScrollGridView moduleGrid; // 模块
    private TextView scrollTextView; // 滚动文字
    private LinearLayout leftLayout; // 左布局
    private LinearLayout rightLayout; // 右布局
    private TextView titleView; // 标题
    /**
     * Created in onCreateView and filled in onResume via setItems, so the grid stays empty until
     * the first resume.
     */
    HomeItemAdapter homeAdapter; // 主页面适配器
    GuidePopup guidePopup; // 引导
    private AutoModuleLinearlayout moreModuleLayout; // 更多模块
    /**
     * Order must match the home_item_text string array and the position cases in buildHomeItems
     * and onItemClick; buildHomeItems indexes this array with the text index, so the text array
     * may not hold more than these eight entries.
     */
    private int[] iconIds = {
            R.drawable.common_icon_shequzixun,
            R.drawable.common_icon_fuwuyuyue,
            R.drawable.common_icon_bill,
            R.drawable.home_express_icon,
            R.drawable.common_icon_linlihuodong,
            R.drawable.common_icon_xianzhijiaohuan,
            R.drawable.common_icon_shunfengche,
            R.drawable.common_icon_bianminhuangye}; // 模块图标
    /**
     * Loaded in onCreateView; buildHomeItems reads its length, so that method must not run before
     * onCreateView.
     */
    private String[] itemTexts = null; // 标题
    private List advertList = null;
    /**
     * Read from LoginProcessor in onCreateView; its getCount value chooses the left header button,
     * the first-use guide and whether several grid modules open.
     */
    private ArticleItem userInfo = null;
    private NewsProcessor newsManager = null; // 社区资讯管理器
    /**
     * Source of the per-module badge counts read in buildHomeItems and zeroed in onItemClick.
     */
    private StatisticsPrefs notifyCounter = null; // 通知计数器
    /**
     * Holds getActivity() from onCreate, so it is null before onCreate runs.
     */
    private Context context = null; // 上下文
    /**
     * Receives message 0 from onCountLoaded and from task 8009.
     */
    private Handler handler = new HomeFragmentHandler(this); // 处理器

    /**
     * 设置按钮
     *
     * @param button 按钮
     * @param icon   图标
     * @param text   文字
     */
    private void setupButton(Button button, int icon, int text) {
        // Used as the top drawable even though the name says right.
        Drawable rightDrawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its minimum width and height here.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // 图片显示在文字上方
        button.setCompoundDrawables(null, rightDrawable, null, null);
        // 设置按钮
        button.setVisibility(View.VISIBLE);
        // The single-argument setTextSize takes scaled pixels.
        button.setTextSize(13);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setText(text);
        button.setOnClickListener(this);
    }

    /*package*/
    final void loadScrollText() {
        // The result returns as task 9008 in onTaskResult, which shows the text only when it is
        // non-empty; the null argument is passed straight to executeTask.
        executeTask(ScrollingInfoProcessor.getInstance(), 9008, null);
    }

    /*package*/
    final List buildHomeItems() {
        // Builds one item per home_item_text entry, pairing it with the icon at the same index and
        // a badge count from notifyCounter. Example: getNewStatisticsCount returns 3 and isMyNews
        // is false, so item 0 gets 0; with isMyNews true it gets 3.
        List items = new ArrayList();
        for (int i = 0; i < itemTexts.length; i++) {
            HomeItem item = new HomeItem();
            item.iconRes = iconIds[i];
            item.title = itemTexts[i];
            // Only items 0 and 1 are further gated by NotificationPrefs switches; items 2 to 6
            // show their counter as stored.
            if (i == 0) { // 0: 新闻资讯
                item.tipVisible = notifyCounter.getNewStatisticsCount();
                if (!NotificationPrefs.getInstance(context).isMyNews()) {
                    item.tipVisible = 0;
                }
            } else if (i == 1) { // 1: 服务预约
                item.tipVisible = notifyCounter.getHistoryStatisticsCount();
                if (!NotificationPrefs.getInstance(context).isMyService()) {
                    item.tipVisible = 0;
                }
            } else if (i == 2) { // 2: 物业费缴纳
                item.tipVisible = notifyCounter.getBillStatisticsCount();
            } else if (i == 3) { // 3: 快递代收 
                item.tipVisible = notifyCounter.getExpressStatisticsCount();
            } else if (i == 4) { // 4: 邻里活动
                item.tipVisible = notifyCounter.getActStatisticsCount();
            } else if (i == 5) { // 5: 闲置交换
                item.tipVisible = notifyCounter.getExchangeStatisticsCount();
            } else if (i == 6) { // 6: 顺风车
                item.tipVisible = notifyCounter.getRideStatisticsCount();
            } else {
                item.tipVisible = 0;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Posts message 0 to the handler for the eight listed processor codes; any other code is
     * ignored.
     */
    @Override
    public final void onCountLoaded(final int processor) {
        switch (processor) {
            case 100100:
            case 100200:
            case 100300:
            case 100400:
            case 100500:
            case 100600:
            case 100700:
            case 101000: {
                handler.sendEmptyMessage(0);
                break;
            }
        }
    }

    /**
     * Dispatches on task.getPriority(), whose values are the numbers this class passes to
     * executeTask, so each case handles the result of the matching call. Most cases act only when
     * response.getCode() is 0; the 8009 and 9008 cases do not check the code.
     */
    @Override
    public final void onTaskResult(final Task task, final Response response) {
        switch (task.getPriority()) {
            case 1001: {
                // An ID sync result with ids runs task 1002 with those ids; with no ids and
                // hasDeleted set it reloads through 1003; with no ids and nothing deleted it does
                // nothing.
                if (response.getCode() == 0) {
                    Object data = response.getData();
                    IdSyncResult result = (IdSyncResult) data;
                    if (result != null) {
                        // 同步, 查询
                        if (result.ids != null) {
                            executeTask(advertManager, 1002, result.ids);
                        } else if (result.ids == null && result.hasDeleted) {
                            // 清空, 查询
                            executeTask(advertManager, 1003, AdvertProcessor.advertTypes[0]);
                        }
                    }
                }
                break;
            }
            // Task 1002 returns a total; only a total of 0 triggers the 1003 reload, and any other
            // total ends the chain here.
            case 1002: {
                if (response.getCode() == 0) {
                    int total = (Integer) response.getData();
                    // 执行清空任务
                    if (total == 0) {
                        executeTask(advertManager, 1003, AdvertProcessor.advertTypes[0]);
                    }
                }
                break;
            }
            case 1003: {
                if (response.getCode() == 0) {
                    // An empty or null list leaves the banner showing the adverts it already had.
                    advertList = (List) response.getData();
                    if (advertList != null && advertList.size() > 0) {
                        advertLayout.setAdverts(advertList);
                    }
                }
                break;
            }
            // Same sync pattern as 1001 but for the module list: ids lead to task 1005, a deletion
            // without ids leads to task 1006 with argument 1.
            case 1004: {
                if (response.getCode() == 0) {
                    Object data = response.getData();
                    IdSyncResult result = (IdSyncResult) data;
                    if (result != null) {
                        // 同步, 查询
                        if (result.ids != null) {
                            executeTask(advertManager, 1005, result.ids);
                        } else if (result.ids == null && result.hasDeleted) {
                            // 清空, 查询
                            executeTask(advertManager, 1006, 1);
                        }
                    }
                }
                break;
            }
            // As with 1002, only a total of 0 leads on to the 1006 load.
            case 1005: {
                if (response.getCode() == 0) {
                    int total = (Integer) response.getData();
                    // 执行清空任务
                    if (total == 0) {
                        executeTask(advertManager, 1006, 1);
                    }
                }
                break;
            }
            // The list is handed to moreModuleLayout unchecked, unlike the advert case, which
            // skips empty lists.
            case 1006: {
                if (response.getCode() == 0) {
                    List list = (List) response.getData();
                    moreModuleLayout.setModules(list, null);
                }
                break;
            }
            // News ID sync; when ids are present newsManager runs task 3001 with them, and nothing
            // happens when ids are null.
            case 3002: {
                if (response.getCode() == 0) {
                    Object data = response.getData();
                    IdSyncResult result = (IdSyncResult) data;
                    if (result != null) {
                        // 同步, 查询
                        if (result.ids != null) {
                            executeTask(newsManager, 3001, result.ids);
                        }
                    }
                }
                break;
            }
            // Task 8009 posts the same message 0 as onCountLoaded, whatever the response code.
            case 8009: {
                handler.sendEmptyMessage(0);
                break;
            }
            // Only a non-empty string from ScrollingInfoProcessor reveals the scroll icon and
            // replaces the date text set in onCreateView.
            case 9008: {
                if (!StringUtils.isEmpty((String) response.getData())) {
                    rootView.findViewById(R.id.scrollIcon).setVisibility(View.VISIBLE);
                    // Focus is requested before the text is set.
                    scrollTextView.requestFocusFromTouch();
                    scrollTextView.setText((String) response.getData());
                }
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The guide popup shows only when the first-home flag is set and getCount() is 2.
        super.onActivityCreated(savedInstanceState);
        //第一次提示
        if (UHomePrefs.getInstance(context).getIsFirstHome() && userInfo.getCount() == 2) {
            // The flag is cleared first, so the guide appears once, even if the fragment is
            // recreated before the delayed show runs.
            UHomePrefs.getInstance(context).setIsFirstHome(false);

            Handler popWindowHandler = new Handler();
            guidePopup = new GuidePopup(getActivity(), R.layout.guide_left_popupwindow, R.string.first_use_home, R.drawable.functionguide_quicksign_icon);
            // PopupShowRunnable, given this fragment, runs 250 ms later on a new Handler, after
            // onActivityCreated has returned.
            popWindowHandler.postDelayed(new PopupShowRunnable(this), 250);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; both the scan button and the child-account button start their
        // activity with request code 0, so this code does not tell which one returned.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                //获取从二维码拿到的内容信息
                ScanResult result = (ScanResult) data.getExtras().get("result");
                // A scan result whose code is not -10000 goes to AdvertActionHandler; a null
                // result or code -10000 opens ScanResultActivity with the same extras.
                if (result != null && !result.code.equals("-10000")) {
                    AdvertActionHandler.handleAction(context, 0, result.code, result.content, "");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanResultActivity.class);
                    intent.putExtras(data.getExtras());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left button is set up in onCreateView only when getCount() is 2.
            case R.id.LButton: {
                Intent intent2 = new Intent(getActivity(), AddChildAccountActivity.class);
                startActivityForResult(intent2, 0);
                break;
            }
            case R.id.RButton: {
                // Starts the scanner for a result; onActivityResult reads its "result" extra.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.r_layout: {
                // Builds the lottery page address with the current user id appended as a query
                // value, then opens it in WebHtmlActivity with a title.
                String url = "https://www.community-portal.example/lottery/lotteryForAndroid.html?userId=" + UserPrefs.getInstance().getUserId();
                Intent intent = new Intent(context, WebHtmlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getResources().getString(R.string.sign_in_lottery));
                startActivity(intent);
                break;
            }
            case R.id.l_layout: {
                // The same "Y" door flag decides the panel label and icon in onCreateView, so the
                // two checks must stay in step.
                if (CommonPrefs.getInstance().getDoor().equals("Y")) {
                    // Bluetooth LE APIs start at API level 18, so older devices get the non-BLE
                    // access screen.
                    if (Build.VERSION.SDK_INT >= 18) {
                        Intent blueIntent = new Intent(context, BleAccessControlActivity.class);
                        startActivity(blueIntent);
                    } else {
                        Intent intent = new Intent(context, AccessControlActivity.class);
                        startActivity(intent);
                    }
                } else {
                    try {
                        // The dialog title is the verify_call format string filled with the
                        // community phone number, and CallDialogListener handles the call button.
                        String title = String.format(getResources().getString(R.string.verify_call), CommonPrefs.getInstance().getCommunityTel());
                        CustomAlterDialog.createDailog(context, new CallDialogListener(this), null, title, getResources().getString(R.string.call), getResources().getString(R.string.cancel), true);
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the shared singletons and registers this fragment as a listener on seven of
        // them; onDestroy removes the same seven, so the two lists must be changed together.
        super.onCreate(savedInstanceState);
        // 初始化
        context = getActivity();
        advertManager = AdvertProcessor.getInstance(context);
        notifyCounter = StatisticsPrefs.getInstance(context);
        newsManager = NewsProcessor.getInstance(context);
        newsManager.addListener(this);
        AppointmentManager.getInstance(context).addListener(this);
        BillProcessor.getInstance().addListener(this);
        ExpressDataLoader.getInstance().addListener(this);
        ActivityProcessor.getInstance().addListener(this);
        ExchangeManager.getInstance().addListener(this);
        HitchhikingProcessor.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.home, null);
        // Read here and used later by buildHomeItems in onResume.
        itemTexts = context.getResources().getStringArray(R.array.home_item_text);

        userInfo = LoginProcessor.getInstance().getUser();

        // 初始化布局管理器
        homeAdapter = new HomeItemAdapter(context);
        advertLayout = (AdvertLayout) rootView.findViewById(R.id.advert);
        moduleGrid = (NoScrollGridView) rootView.findViewById(R.id.moduleGrid);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.l_layout);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.r_layout);
        this.scrollTextView = (TextView) rootView.findViewById(R.id.scrollTextView);
        titleView = (TextView) rootView.findViewById(R.id.title);
        moreModuleLayout = (AutoModuleLinearlayout) rootView.findViewById(R.id.moreModuleLayout);
        
        // 设置按钮，扫描
        setupButton((Button) rootView.findViewById(R.id.RButton), R.drawable.orcode, R.string.scan);
        // Only the scan button is always shown; the register button needs getCount() equal to 2.
        if (userInfo.getCount() == 2) {
            // 设置按钮，登记访客
            setupButton((Button) rootView.findViewById(R.id.LButton), R.drawable.home_register, R.string.other_register);
        }

        // 设置滚动文字
        String time = String.format(context.getResources().getString(R.string.home_time_str),
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The initial scroll text joins the Gregorian date and the DateInfo text. Calendar.MONTH
        // counts from 0, hence the +1: March gives 2, shown as 3.
        time += " ";
        DateInfo dateInfo = new DateInfo(Calendar.getInstance());
        String age = "";
        age += dateInfo.getYearText() + "年  ";
        age += dateInfo.toString();
        time += age;
        // Placeholder until task 9008 returns a non-empty string.
        scrollTextView.setText(time);

        // 设置监听器
        rightLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        moduleGrid.setOnItemClickListener(this);
        moduleGrid.setAdapter(homeAdapter);
        // A transparent selector removes the default highlight on grid presses.
        moduleGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Prefers the user's getImage() value as title and falls back to the community name;
        // onResume later sets the community name again.
        if (userInfo != null) {
            if (!StringUtils.isEmpty(userInfo.getImage())) {
                titleView.setText(userInfo.getImage());
            } else {
                titleView.setText(CommonPrefs.getInstance().getCommunityName());
            }
        } else {
            titleView.setText(CommonPrefs.getInstance().getCommunityName());
        }

        if (CommonPrefs.getInstance().getDoor().equals("Y")) {
            ((TextView)rootView.findViewById(R.id.tellTxt)).setText(R.string.access_title);
            ((ImageView)rootView.findViewById(R.id.tellImg)).setImageResource(R.drawable.home_key);
        } else {
            ((TextView)rootView.findViewById(R.id.tellTxt)).setText(R.string.contact_management);
            ((ImageView)rootView.findViewById(R.id.tellImg)).setImageResource(R.drawable.home_phone);
        }

        // 执行任务
        executeTask(advertManager, 1003, AdvertProcessor.advertTypes[0]);
        // Loads banner adverts and modules from local data right away; onResume then starts the
        // sync tasks 1001 and 1004 that can refresh them.
        executeTask(advertManager, 1006, 1);
        // The fetched text arrives as task 9008.
        loadScrollText();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same seven processors registered in onCreate; NewsProcessor is
        // looked up again rather than read from newsManager.
        super.onDestroy();
        // 注销监听
        NewsProcessor.getInstance(context).removeListener(this);
        AppointmentManager.getInstance(context).removeListener(this);
        BillProcessor.getInstance().removeListener(this);
        ExpressDataLoader.getInstance().removeListener(this);
        ActivityProcessor.getInstance().removeListener(this);
        ExchangeManager.getInstance().removeListener(this);
        HitchhikingProcessor.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions follow the home_item_text order; launching a module first clears its badge
        // counter, so the next buildHomeItems shows it without a badge.
        switch (position) {
            case 0: { // 新闻资讯
                notifyCounter.setNewStatisticsCount(0);
                startActivity(new Intent(context, NewActivity.class));
                break;
            }
            case 1: { // 服务预约
                // When getCount() is 5, positions 1, 2, 3 and 7 show showNoPermissionTip instead
                // of opening.
                if (5 != userInfo.getCount()) {
                    notifyCounter.setHistoryStatisticsCount(0);
                    Intent itNews = new Intent(context, AppointmentHomePage.class);
                    startActivity(itNews);
                } else {
                    showNoPermissionTip();
                }
                break;
            }
            case 2: { // 物业费
                if (5 != userInfo.getCount()) {
                    notifyCounter.setBillStatisticsCount(0);
                    // The bill list opens through an implicit intent action, not an explicit
                    // class.
                    startActivity(new Intent("cn.raltero.courtyard.action.BILL_LIST"));
                } else {
                    showNoPermissionTip();
                }
                break;
            }
            case 3: { // 快递
                if (userInfo.getCount() != 5) {
                    // getHasExpress() of 0 opens the express page; any other value shows a dialog
                    // with the express phone number and only an OK button, and the badge is not
                    // cleared.
                    if (CommonPrefs.getInstance().getHasExpress() == 0) {
                        notifyCounter.setExpressStatisticsCount(0);
                        startActivity(new Intent(context, ExpressHomePage.class));
                    } else {
                        String tel = CommonPrefs.getInstance().getExpressTel();
                        CustomAlterDialog.createDailog(getActivity(), null, getResources().getString(LibStrings.DIALOG_TITLE), tel, getResources().getString(LibStrings.DIALOG_OK), null, true);
                    }
                } else {
                    showNoPermissionTip();
                }
                break;
            }
            case 4: { // 邻里活动
                notifyCounter.setActStatisticsCount(0);
                startActivity(new Intent(context, ActHomePage.class));
                break;
            }
            case 5: { // 闲置交换
                notifyCounter.setExchangeStatisticsCount(0);
                startActivity(new Intent(context, ExchangeHomePage.class));
                break;
            }
            case 6: { // 顺风车
                notifyCounter.setRideStatisticsCount(0);
                startActivity(new Intent(context, RouteHomePage.class));
                break;
            }
            case 7: { // 便民黄页
                // This module has no badge counter, so nothing is reset before opening it.
                if (userInfo.getCount() != 5) {
                    startActivity(new Intent(context, PagesHomeActivity.class));
                } else {
                    showNoPermissionTip();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts three sync tasks, whose results chain through onTaskResult: 1001 leads to
        // adverts, 3002 to news, 1004 to modules.
        executeTask(advertManager, 1001, AdvertProcessor.advertTypes[0]);
        executeTask(newsManager, 3002, null);
        executeTask(advertManager, 1004, null);
        // Replaces any user-specific title set in onCreateView with the community name on every
        // resume.
        titleView.setText(CommonPrefs.getInstance().getCommunityName());
        // Rebuilt on each resume so badge counts zeroed by onItemClick or changed elsewhere show
        // up.
        final List items = buildHomeItems();
        // If no items are built, the adapter keeps its previous items.
        if (items != null && items.size() > 0) {
            homeAdapter.setItems(items);
        }
    }

}
