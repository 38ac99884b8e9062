/*
 * Main screen for logged-in users: a FragmentTabHost with home, preferred and my tabs, each with a
 * red-dot image. Processors report through onCountLoaded, which stores a 1 for a tab unless that
 * tab is showing, then sends message 0 so MainHandler calls updateTabDots. TabChangeListener
 * clears a tab's flag when the tab is opened. Network replies reach onProcessFinish, which chains
 * the advert actions 1001, 1002 and 1003, checks the app version (2013) and marks dots for new
 * messages (8009). A visitor (userType -1) is forwarded to VisitorHomeActivity, and two back
 * presses within three seconds exit.
 */
package cn.raltero.courtyard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.home.HomeFragment;
import cn.raltero.courtyard.module.home.VisitorHomeActivity;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.home.news.processor.NewsProcessor;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.im.model.Message2;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.MemberInfo;
import cn.raltero.courtyard.module.model.OptionItem;
import cn.raltero.courtyard.module.my.bill.api.BillProcessor;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.ChildAccountProcessor;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.owner.account.LogoffProcessor;
import cn.raltero.courtyard.module.my.ui.MyFragment;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.module.preferred.PreferredFragment;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;
import cn.raltero.courtyard.module.preferred.express.task.ExpressDataLoader;
import cn.raltero.courtyard.module.preferred.groupbuy.processor.GroupBuyProcessor;
import cn.raltero.courtyard.service.UhomePushService;
import cn.raltero.courtyard.util.SdCardUtil;

import java.util.List;
import java.util.Timer;

/**
 * 主页面，底部为自定义布局的tab面板
 */
public class MainFragmentActivity extends BaseActivity implements NotificationCountListener {
	Context context = null;
	FragmentTabHost tabHost = null;
	/**
	 * Dot views for tabs 0, 1 and 2 (home, preferred, my), filled by initTabs; the same indexes
	 * are used for UHomeApp.currentTab and the three StatisticsPrefs counts.
	 */
	ImageView[] tabDots = new ImageView[3];

	private String[] tabTitles = null;
	String[] tabTags = null;
	StatisticsPrefs badgeStore = null;
	String currentTabTag = "home";

	/**
	 * -1 marks a visitor and is also the value when the userType extra is missing; onCreate stops
	 * before building tabs in that case.
	 */
	private int userType = -1;
	private Class[] tabFragmentClasses = { HomeFragment.class,
			PreferredFragment.class, MyFragment.class };

	private int[] tabIcons = { R.drawable.common_home_selector,
			R.drawable.common_preferred_selector, R.drawable.common_my_selector };

	/**
	 * Static so ExitResetTask can clear it from the timer thread; true means one back press was
	 * seen within the last three seconds.
	 */
	static Boolean isExit = false;
	private Timer tExit;
	private ExitResetTask exitTask;

	/**
	 * 刷新tab红点的Handler
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Needs context, tabTitles, tabTags and badgeStore set first. Index i reads tabTitles,
	 * tabTags, tabIcons, tabFragmentClasses and tabDots together, so tabTitles may hold at most
	 * three entries and tabTags at least as many.
	 */
	private void initTabs() {
		tabHost = (FragmentTabHost) findViewById(R.id.fragmentTabHost);
		tabHost.setup(context, getSupportFragmentManager(), R.id.content);
		if (userType != -1) {
			for (int i = 0; i < tabTitles.length; i++) {
				// 创建布局
				View indicatorView = getLayoutInflater().inflate(
						R.layout.home_tab_indicator, null);
				TextView textView = (TextView) indicatorView
						.findViewById(R.id.indicatorTextView);
				textView.setText(tabTitles[i]);

				ImageView imageView = (ImageView) indicatorView
						.findViewById(R.id.indicatorImageView);
				imageView.setImageResource(tabIcons[i]);

				tabDots[i] = (ImageView) indicatorView.findViewById(R.id.dotImage);

				// 绑定资源
				tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(
						indicatorView), tabFragmentClasses[i], null);
			}
		}
		tabHost.setCurrentTabByTag(currentTabTag);
		tabHost.getCurrentTabView().setPressed(true);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		// The home flag is reset to 0 at startup before the dots are first drawn.
		badgeStore.setHomeTabStatisticsCount(0);
		updateTabDots();
	}

	/**
	 * A dot shows only when its stored count is exactly 1; 0 or any other value hides it.
	 */
	final void updateTabDots() {
		if (badgeStore.getHomeTabStatisticsCount() == 1) {
			tabDots[0].setVisibility(View.VISIBLE);
		} else {
			tabDots[0].setVisibility(View.GONE);
		}

		if (badgeStore.getPreferredTabStatisticsCount() == 1) {
			tabDots[1].setVisibility(View.VISIBLE);
		} else {
			tabDots[1].setVisibility(View.GONE);
		}

		if (badgeStore.getMyTabStatisticsCount() == 1) {
			tabDots[2].setVisibility(View.VISIBLE);
		} else {
			tabDots[2].setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCountLoaded(int type) {
		// Each code group belongs to one tab, and its flag is set only when that tab is not
		// showing. For example, 100200 with currentTab 1 sets the home flag, while the same code
		// with currentTab 0 sets nothing.
		switch (type) {
		case 99997:
		case 101300:
			if (UHomeApp.currentTab != 1) {
				badgeStore.setPreferredTabStatisticsCount(1);
			}
			break;

		case 100100:
		case 100200:
		case 100300:
		case 100400:
		case 100500:
		case 100600:
		case 100700:
		case 101000:
			if (UHomeApp.currentTab != 0) {
				badgeStore.setHomeTabStatisticsCount(1);
			}
			break;

		case 100310:
		case 100410:
		case 101800:
			if (UHomeApp.currentTab != 2) {
				badgeStore.setMyTabStatisticsCount(1);
			}
			break;

		// Code 99999 stops listening to LogoffProcessor, opens login with 2019 and finishes.
		case 99999:
			LogoffProcessor.getInstance().removeListener(this);
			Intent loginIntent = new Intent("cn.raltero.courtyard.action.LOGIN");
			loginIntent.putExtra("extra_from", 2019);
			startActivity(loginIntent);
			finish();
			// 本页面已关闭(游客的没有tab)，不再刷新红点
			return;

		default:
			break;
		}

		// Every other code, including unknown ones, ends here, and the dots are redrawn when
		// MainHandler handles message 0.
		handler.sendEmptyMessage(0);
	}


	/**
	 * Latest version reply from action 2013, kept so UpdateDialogListener can hand it to
	 * ApkDownloader.
	 */
	OptionItem versionInfo;

	@Override
	protected final void onProcessFinish(Task task, Response response) {
		super.onProcessFinish(task, response);
		// Only replies with result code 0 are handled; failures of any action are ignored here.
		if (response.getResultCode() == 0) {
			switch (task.getActionId()) {
			case 1001:
				if (response.getResultCode() == 0) {
					// A sync with ids goes on to 1002 with those ids, and one without ids skips
					// straight to 1003. A null result ends the chain.
					IdSyncResult syncResult = (IdSyncResult) response.getResultData();
					if (syncResult != null) {
						if (syncResult.ids != null) {
							processNetAction(advertManager, 1002, syncResult.ids);
							break;
						}
						processNetAction(advertManager, 1003,
								AdvertProcessor.ADVERT_CODES[4]);
					}
				}
				break;
			case 1002:
				// 1003 follows only when 1002 returns the integer 0.
				if (response.getResultCode() == 0
						&& ((Integer) response.getResultData()).intValue() == 0) {
					processNetAction(advertManager, 1003,
							AdvertProcessor.ADVERT_CODES[4]);
				}
				break;
			case 1003:
				if (response.getResultCode() == 0) {
					List list = (List) response.getResultData();
					// Only the first advert in the list is shown, 500 ms later through
					// ShowAdvertTask posted on this handler.
					if (list != null && list.size() > 0) {
						MemberInfo advert = (MemberInfo) list.get(0);
						handler.postDelayed(new ShowAdvertTask(this, advert), 500L);
					}
				}
				break;
			/** 获取最新的应用版本信息 */
			case 2013:
				versionInfo = (OptionItem) response.getResultData();
				if (versionInfo != null) {
					int localVersionCode = SdCardUtil.getVersionCode(this);
					// A dialog appears only when the server code is higher than the installed one,
					// for example 12 against 11; an equal or lower code does nothing.
					if (versionInfo.code > localVersionCode) {

						int versionUpdateType = versionInfo.sort;
						int negnTip = R.string.cancel_btn;
						String negButtonString = null;
						boolean master = true;
						// sort 0 gives a cancel button and passes true as the last dialog
						// argument. Any other sort leaves the cancel text null and passes false.
						if (versionUpdateType == 0) {
							// 不强制更新
							negButtonString = getResources().getString(
									negnTip);
							master = false;
						}
						CustomAlterDialog.createDailog(
								context,
								new UpdateDialogListener(this),
								versionInfo.name,
								versionInfo.label,
								getResources().getString(
										R.string.version_update),
								negButtonString, !master);
						CustomAlterDialog.setTextGravityLeft();
					}
				}
				break;
			/** 有新消息 */
			case 8009:
				if (response.getResultData() != null) {
					Message2 message = (Message2) response.getResultData();
					// Chat type 1 marks the My tab and anything else marks home. Unlike
					// onCountLoaded, the dot is shown directly rather than through the handler.
					if (1 == message.getChatType()) {
						if (UHomeApp.currentTab != 2) {
							badgeStore.setMyTabStatisticsCount(1);
							tabDots[2].setVisibility(View.VISIBLE);
						}

					} else {
						if (UHomeApp.currentTab != 0) {
							badgeStore.setHomeTabStatisticsCount(1);
							tabDots[0].setVisibility(View.VISIBLE);
						}
					}
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		/** 开启 pushService */
		UhomePushService.running = true;
		// The push service runs from a repeating alarm, first at once and then every 60000 ms of
		// elapsed time. With request code 0 and FLAG_UPDATE_CURRENT, each onCreate reuses the same
		// PendingIntent, so the alarm is replaced rather than added.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, UhomePushService.class);
		i.setAction("cn.raltero.courtyard.service.UhomePushService");
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime(), 60000, pi);

		context = MainFragmentActivity.this;
		UHomeApp.currentTab = 0;
		badgeStore = StatisticsPrefs.getInstance(context);
		tabTags = context.getResources().getStringArray(
				R.array.tab_host_item_tag);
		tabTitles = context.getResources().getStringArray(
				R.array.tab_host_item_title);
		// A missing extra gives -1 and the visitor path.
		userType = getIntent().getIntExtra("userType", -1);
		CommonPrefs.getInstance().setUserType(userType);
		// 游客首页的登录按钮(10000)也由本页面的99999打开登录界面
		LogoffProcessor.getInstance().addListener(this);
		if (userType == -1) {
			// 游客没有tab页，进入游客首页
			startActivity(new Intent(context, VisitorHomeActivity.class));
			finish();
			return;
		}

		// Each registration here has a matching removal in onDestroy.
		NewsProcessor.getInstance(this).addListener(this);
		AppointmentManager.getInstance(this).addListener(this);
		BillProcessor.getInstance().addListener(this);
		ExpressDataLoader.getInstance().addListener(this);
		ActivityProcessor.getInstance().addListener(this);
		ExchangeManager.getInstance().addListener(this);
		HitchhikingProcessor.getInstance().addListener(this);
		GroupBuyProcessor.getInstance().addListener(this);
		ConvenProcessor.getInstance().addListener(this);

		MessageManager.getInstance().addNotificationListener(this);

		advertManager = AdvertProcessor.getInstance(UHomeApp.getInstance());
		// The timer must exist before the first back press, because onKeyDown schedules
		// ExitResetTask on it.
		tExit = new Timer();
		initTabs();

		ArticleItem loginInfo = LoginProcessor.getInstance().getUser();
		// These loads run only for a user with a non-empty id. The id must parse as an int for
		// action 20003, or parseInt throws.
		if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getUserId())) {
			// Without a stored last refresh time, contacts are requested with 8001 and the push
			// account; otherwise with 8003 and 0.
			if (StringUtils.isEmpty(UHomePrefs.getInstance(context).getContactLastRefleshIssuetime())) {
				processNetAction(
						ContactManager.getInstance(UHomeApp.getInstance()),
						8001, loginInfo.getPushAccount());
			} else {
				processNetAction(
						ContactManager.getInstance(UHomeApp.getInstance()),
						8003, 0);
			}
			processNetAction(RentalHttpProcessor.getInstance(),
					20003,
					Integer.parseInt(loginInfo.getUserId()));
			String isOpenRentHouse = UHomePrefs.getInstance(context)
					.getRentDeal();
			// 20020 is requested only while the stored rent-deal value is empty.
			if (isOpenRentHouse.equals("")) {
				processNetAction(RentalHttpProcessor.getInstance(),
						20020, null);
			}
		}
		// The advert chain and the version check start for every non-visitor, whether or not login
		// info is stored.
		processNetAction(advertManager, 1001,
				AdvertProcessor.ADVERT_CODES[4]);
		processNetAction(ChildAccountProcessor.getInstance(), 2013, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewsProcessor.getInstance(this).removeListener(this);
		AppointmentManager.getInstance(this).removeListener(this);
		BillProcessor.getInstance().removeListener(this);
		ExpressDataLoader.getInstance().removeListener(this);
		ActivityProcessor.getInstance().removeListener(this);
		ExchangeManager.getInstance().removeListener(this);
		HitchhikingProcessor.getInstance().removeListener(this);
		GroupBuyProcessor.getInstance().removeListener(this);
		ConvenProcessor.getInstance().removeListener(this);

		// 游客的页面已关闭，仍等登录按钮的99999
		if (userType != -1) {
			LogoffProcessor.getInstance().removeListener(this);
		}
		MessageManager.getInstance().removeNotificationListener(this);
		// Cancelling the timer drops any pending reset, so isExit is cleared by hand; being
		// static, it would otherwise outlive this activity.
		if (tExit != null) {
			tExit.cancel();
		}
		isExit = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key-down is consumed; other keys fall through to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!isExit) {
					isExit = true;
					showToast(R.string.exit_system);
					// A still-pending earlier reset is cancelled before a new 3000 ms one is
					// scheduled.
					if (exitTask != null) {
						exitTask.cancel();
					}
					exitTask = new ExitResetTask(this);
					tExit.schedule(exitTask, 3000);
				} else {
					// A second press within three seconds clears the stored community and user
					// type before exitApp and finish.
					CommonPrefs.getInstance().setCommunityId(0L);
					CommonPrefs.getInstance().setCommunityName(null);
					CommonPrefs.getInstance().setUserType(-1);
					exitApp();
					finish();
				}
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private AdvertProcessor advertManager;
}
