/*
 * Visitor home screen. onCreate resets the user type, registers this activity as a listener on
 * several singleton processors, and requests adverts and, when none is cached, the rental type. It
 * also sets up a grid of six module entries that onResume fills. Results come back through
 * onAdvertResult, which passes adverts to the AdvertLayout, and through onCountLoaded, which posts
 * message 0 to VisitorHomeHandler to rebuild the grid. Grid taps open module screens by position,
 * and the right button sends a login request. Back must be pressed twice within three seconds to
 * exit, using a Timer and the static exitPending flag shared with ExitResetTask.
 */
package cn.raltero.courtyard.module.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollGridView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.home.adapter.HomeItem;
import cn.raltero.courtyard.module.home.adapter.HomeItemAdapter;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.home.house.ui.AgreeMentActivity;
import cn.raltero.courtyard.module.home.news.processor.NewsProcessor;
import cn.raltero.courtyard.module.home.pages.ui.PagesListActivity;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LogoffProcessor;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.module.neighbor.exchange.ui.ExchangeHomePage;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.module.neighbor.myact.ui.ActHomePage;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.module.neighbor.ride.ui.RouteHomePage;
import cn.raltero.courtyard.module.preferred.express.task.ExpressDataLoader;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * @ClassName: VisitorHomeActivity
 * @Description: 游客首页
 */
public class VisitorHomeActivity extends BaseActivity implements	
	View.OnClickListener, AdapterView.OnItemClickListener, NotificationCountListener {

	/** 业务逻辑管理类-广告 */
	private AdvertProcessor advertManager;
	/** 广告容器 */
	private AdvertLayout advertLayout;
	/** 自定义GridView模块 */
	private NoScrollGridView moduleGrid;
	/** 自定义GridView适配器 */
	HomeItemAdapter moduleAdapter;
	/**header*/
	private ImageView tellImg;
	private ImageView tipImg;
	private Button rightButton,leftButton;
	private TextView titleView,scrollText;
	
	/** Icon资源:房屋租赁／便民首页／邻里活动／友团购／顺风车／限制交换 */
	private int[] moduleIcons = {R.drawable.common_icon_fangwuzulin,
			R.drawable.common_icon_bianminshouye,R.drawable.common_icon_linlihuodong,
			R.drawable.common_icon_youtuan,R.drawable.common_icon_shunfengche,
			R.drawable.common_icon_xianzhijiaohuan};
	
	/** 文本资源 */
	private String[] moduleTexts = null;
	/** 广告列表 */
	private List advertList = null;
	/** 退出标记  */
	static Boolean exitPending = false;
	/** 退出定时任务 */
	private ExitResetTask exitTask;
	/** 退出定时器 */
	private Timer timer;
	
    private NewsProcessor newsManager = null;   
    private AppointmentManager appointmentManager = null;
    private ExpressDataLoader   expressManager = null;
    private ActivityProcessor myActManager = null;
    private ExchangeManager exchangeManager = null;
    private HitchhikingProcessor rideManager = null;
	private LogoffProcessor ownerManager = null;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, which is the main thread. onCountLoaded posts through this handler so that grid
	 * updates run there.
	 */
	private Handler handler = new VisitorHomeHandler(this);
    
	/**
	 * buildModuleItems::构造GridView数据源
	 * 
	 * @return
	 */
	final List buildModuleItems() {
		// Builds one HomeItem for each icon, pairing moduleIcons[i] with moduleTexts[i].
		// moduleTexts must already be loaded in onCreate and hold at least six strings, or this
		// throws. tipVisible stays 0, so no red dot is shown.
		List items = new ArrayList();
		
		for (int i = 0; i < moduleIcons.length; i++) {
			HomeItem item = new HomeItem();
			item.iconRes = moduleIcons[i];
			item.title = moduleTexts[i];
			items.add(item);
		}
		return items;
	}
	
	@Override
	public final void onCountLoaded(int count) {

		// Only the four result codes below trigger a grid rebuild, and every other value is
		// ignored. The rebuild is posted to handler instead of done here so that it runs on the
		// handler's thread.
		switch (count) {
		case 100300:
		case 100400:
		case 100200:
		case 100700:
			handler.sendEmptyMessage(0);
			break;
		}

	}

	@Override
	public final void onAdvertResult(Task task, Response response) {
		// Accepts only a successful response (code 0) for the first advert type requested in
		// onCreate. advertList is overwritten even when the data is null or empty, but in that
		// case the layout keeps its previous adverts.
		if (response.getCode() == 0
				&& task.getPriority() == AdvertProcessor.advertTypes[0]) {
			advertList = (List) response.getData();
			if (advertList != null && advertList.size() > 0) {
				advertLayout.setAdverts(advertList);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The right button, labelled as login in onCreate, sends request 10000 with no parameters
		// to ownerManager.
		switch(view.getId()){
		case R.id.RButton:
			//登录
        	sendRequest(ownerManager, 10000, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Sets the user type to -1 when the screen is created; the back-key exit path writes the
		// same value.
		CommonPrefs.getInstance().setUserType(-1);
		
		// Saves an ArticleItem with a fixed title, date and cover through UserPrefs.saveUser each
		// time this screen is created.
		ArticleItem item = new ArticleItem();
		item.setTitle("000000");
		item.setPublishDate("000000");
		item.setCover("000000");
		UserPrefs.getInstance().saveUser(item);
		// The processors given addListener(this) below are removed again in onDestroy. The two
		// lists must stay in step so that the activity is not left registered as a listener after
		// it is destroyed.
		newsManager = NewsProcessor.getInstance(this);
		appointmentManager = AppointmentManager.getInstance(this);
		appointmentManager.addListener(this);
		expressManager = ExpressDataLoader.getInstance();
		expressManager.addListener(this);
		myActManager = ActivityProcessor.getInstance();
		myActManager.addListener(this);
		exchangeManager = ExchangeManager.getInstance();
		exchangeManager.addListener(this);
		rideManager = HitchhikingProcessor.getInstance();
		rideManager.addListener(this);
		ownerManager = LogoffProcessor.getInstance();
		
		RentalHttpProcessor manager = RentalHttpProcessor.getInstance();
		String rentalType = CommonPrefs.getInstance().getRentDeal();
		// An empty cached rental type triggers request 20020 with the parameter list
		// ["RENTAL_TYPE", communityId]; any non-empty value skips the request.
		if(rentalType.equals("")){
			List list = new ArrayList();
			long communityId = CommonPrefs.getInstance().getCommunityId();
			list.add("RENTAL_TYPE");
			list.add(communityId);
			sendRequest(manager, 20020, list);
		}
		//广告容器
		advertLayout = (AdvertLayout) findViewById(R.id.advert);
		//自定义GridView模块
		moduleGrid = (NoScrollGridView) findViewById(R.id.moduleGrid);
		//文本资源:首页模块
		moduleTexts = getResources().getStringArray(R.array.visitor_item_text);
		//设置GridView适配器
		moduleAdapter = new HomeItemAdapter(this);
		// The adapter starts with no items, so the grid stays empty until onResume supplies them.
		moduleGrid.setAdapter(moduleAdapter);
		// A transparent selector (colour 0) removes the default highlight on tapped grid cells.
		moduleGrid.setSelector(new ColorDrawable(0));
		moduleGrid.setOnItemClickListener(this);
		//header
		tellImg = (ImageView) findViewById(R.id.tellImg);
		// The phone and tip icons are hidden on this screen, while the right button is shown with
		// the login text.
		tellImg.setVisibility(View.GONE);
		tipImg = (ImageView) findViewById(R.id.tipImg);
		tipImg.setVisibility(View.GONE);
		scrollText = (TextView) findViewById(R.id.scrollTextView);
		rightButton = (Button)findViewById(R.id.RButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.login_str);
		rightButton.setOnClickListener(this);
		leftButton = (Button)findViewById(R.id.LButton);
		leftButton.setTextSize(15f);
		leftButton.setText(R.string.manage_str);
		leftButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(CommonPrefs.getInstance().getCommunityName());
		
		//实例化广告业务逻辑管理类并加载数据
		advertManager = AdvertProcessor.getInstance(this);
		// onAdvertResult accepts only tasks whose priority equals this same advertTypes[0].
		sendRequest(advertManager, AdvertProcessor.advertTypes[0], null);
		
		// The timer is used only by the back-key handling. onDestroy cancels it, which drops any
		// pending ExitResetTask.
		timer = new Timer();
	}
	

	@Override
	public void onDestroy(){
		super.onDestroy();
		appointmentManager.removeListener(this);
		expressManager.removeListener(this);
		exchangeManager.removeListener(this);
		rideManager.removeListener(this);
		myActManager.removeListener(this);
		timer.cancel();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the order of moduleIcons and moduleTexts, so reordering those arrays
		// means reordering these cases. Positions outside 0 to 5 do nothing.
		switch (position) {
		case 0:
    		startActivity(new Intent(this, AgreeMentActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, PagesListActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, ActHomePage.class));
			break;
		case 3:
			startActivity(new Intent(this, GroupBuyListActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, RouteHomePage.class));
			break;
		case 5:
			startActivity(new Intent(this, ExchangeHomePage.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Only key-down events act here; other actions still fall through to the return below.
		if (msg.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				//3秒内再按一次返回键退出
				if (!exitPending) {
					// The first press sets the flag, shows a warning and replaces any earlier
					// reset task with a new one due in 3000 ms. For example, presses at 0 s and 2
					// s exit, while presses at 0 s and 4 s only warn twice, because the task
					// cleared the flag at 3 s.
					exitPending = true;
					showToast(R.string.exit_system);
					if (exitTask != null) {
						exitTask.cancel();
					}
					exitTask = new ExitResetTask(this);
					timer.schedule(exitTask, 3000);
				} else {
					// A second press within the window clears the stored community id and name and
					// resets the user type. It then ends the process with System.exit(0) instead
					// of finishing the activity, so onDestroy does not run.
					CommonPrefs.getInstance().setCommunityId(0);
					CommonPrefs.getInstance().setCommunityName(null);
					CommonPrefs.getInstance().setUserType(-1);
					
					System.exit(0);
				}
				break;
			default:
				break;
			}
		}

		// The back key is always reported as consumed, so the default back handling that would
		// finish the activity never runs; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilds the grid items from the resource arrays on every resume. With six fixed icons
		// the list is never null or empty, so the items are always set, and setItems itself
		// notifies the grid.
		if (buildModuleItems() != null && buildModuleItems().size() > 0) {
			moduleAdapter.setItems(buildModuleItems());
		}
	}
}
