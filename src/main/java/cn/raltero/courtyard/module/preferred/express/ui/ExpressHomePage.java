/*
 * Hosts the express home screen: a two-tab title bar, a back button, an optional call button and a
 * fragment container. onCreate reads the express phone number from CommonPrefs, shows the call
 * button only when that number is non-empty, and adds an ExpressReceiveListFragment unless one was
 * restored from saved state. Tab changes go to an ExpressHomeCheckListener built with this
 * activity. UHomeApp.currentPage is 100500 while the page exists and is reset to 0 in onDestroy.
 * On the first visit a guide popup is shown 250 ms later through PopupShowTask.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.d.GuidePopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;

/**
 * 快递首页
 */
public class ExpressHomePage extends BaseActivity implements OnClickListener {
	// 选择标签栏
	private RadioGroup tabGroup;
	// 标签按钮
	RadioButton receiveTab, sendTab;
	// 左上键，右上键
	private Button leftButton;
	/**
	 * Gets a click listener only when a phone number exists; otherwise it is hidden.
	 */
	Button rightButton;
	// 收件Fragment
	ExpressReceiveListFragment receiveFragment;
	// 寄件Fragment
	ExpressSendListFragment sendFragment;

	FragmentTransaction fragmentTransaction;

	/**
	 * Read once in onCreate and formatted into the call confirmation text.
	 */
	String phoneNumber;
	/**
	 * Built only on the first visit, so it stays null otherwise.
	 */
	GuidePopup guidePopup;

	// 收件标签选中时的样式
	void showReceiveTabSelected() {
		// The selected tab gets the pressed drawable and white text, and the other tab gets the
		// normal drawable and green text; showSendTabSelected mirrors this.
		receiveTab.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
		receiveTab.setTextColor(getResources().getColor(R.color.white));
		sendTab.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
		sendTab.setTextColor(getResources().getColor(R.color.green));
	}

	// 寄件标签选中时的样式
	void showSendTabSelected() {
		receiveTab.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
		receiveTab.setTextColor(getResources().getColor(R.color.green));
		sendTab.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
		sendTab.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;

		// Reachable only when phoneNumber is non-empty, because this listener is attached only
		// then; confirming is handled by CallConfirmListener.
		case R.id.RButton:
			// 显示拨打电话弹窗
			CustomAlterDialog.createDailog(this, new CallConfirmListener(this),
					null, String.format(getResources().getString(R.string.verify_call), phoneNumber),
					getResources().getString(R.string.call), getResources()
							.getString(R.string.cancel), true);
			break;
		}
	}

	// 标签切换监听
	RadioGroup.OnCheckedChangeListener tabListener = new ExpressHomeCheckListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_selector_title);
		UHomeApp.currentPage  =  100500;
		// 获取快递电话
		phoneNumber = CommonPrefs.getInstance().getExpressTel();
		tabGroup = (RadioGroup) findViewById(R.id.select_group);
		receiveTab = (RadioButton) findViewById(R.id.select_lbtn);
		sendTab = (RadioButton) findViewById(R.id.select_rbtn);
		leftButton = (Button) findViewById(R.id.LButton);
		rightButton = (Button) findViewById(R.id.RButton);
		receiveTab.setText(R.string.express_receivce_title);
		sendTab.setText(R.string.express_send_title);

		if (!StringUtils.isEmpty(phoneNumber)) {
			rightButton.setText(R.string.express_send_title2);
			rightButton.setOnClickListener(this);
		} else {
			rightButton.setVisibility(View.GONE);
		}

		tabGroup.setOnCheckedChangeListener(tabListener);
		leftButton.setOnClickListener(this);

		// 初始化根Fragment,并且设置第一次显示的Fragment
		receiveFragment = restoredFragment(savedInstanceState, ExpressReceiveListFragment.class);
		// A new receive fragment is added only if none comes back from saved state, so a recreated
		// activity does not add a second copy.
		sendFragment = restoredFragment(savedInstanceState, ExpressSendListFragment.class);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();

		if (null == receiveFragment) {
			receiveFragment = new ExpressReceiveListFragment();
			fragmentTransaction.add(R.id.container, receiveFragment);
		}

		// Committed even when nothing was added, which is harmless for an empty transaction.
		fragmentTransaction.commit();

		if (UHomePrefs.getInstance(this).getIsFirstExpress()) {
			// The flag is cleared before the popup is scheduled, so the guide shows on the first
			// visit only.
			UHomePrefs.getInstance(this).setIsFirstExpress(false);
			Handler handler = new Handler();
			guidePopup = new GuidePopup(this, R.layout.guide_second_popupwindow,
					R.string.first_use_express, R.drawable.functionguide_express_btn);
			// 显示第一次使用popup弹窗
			handler.postDelayed(new PopupShowTask(ExpressHomePage.this), 250);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.currentPage  = 0;
	}
}
