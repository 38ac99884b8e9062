/*
 * Hosts the route screens under a two-tab title bar. onCreate puts a RouteListFragment in
 * R.id.container unless restoredFragment returns one. Tab changes go to RouteHomeCheckedListener,
 * and selectLeftTab and selectRightTab restyle the two radio buttons. The right title button opens
 * CreateRouteActivity for allowed user types. On the first visit a guide popup is prepared and
 * handed to a delayed runnable. UHomeApp.currentPage holds 100400 while the activity exists.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.d.GuidePopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;

public class RouteHomePage extends BaseActivity implements View.OnClickListener {

	private RadioGroup tabGroup;
	private Button leftButton;
	Button rightButton;
	RadioButton leftRadio;
	RadioButton rightRadio;
	FragmentTransaction transaction;

	RouteListFragment listFragment;
	/**
	 * Taken from restoredFragment when available, but never added to the container here.
	 */
	MainMyRouteFragment myRouteFragment;

	GuidePopup guidePopup;

	/**
	 * Built at field initialisation with this page, and attached to tabGroup in onCreate.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new RouteHomeCheckedListener(this);

	// 左侧标签选中样式
	static void selectLeftTab(RouteHomePage page) {
		page.leftRadio.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
		page.leftRadio.setTextColor(page.getResources().getColor(R.color.white));
		page.rightRadio.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
		page.rightRadio.setTextColor(page.getResources().getColor(R.color.green));
	}

	// 右侧标签选中样式
	static void selectRightTab(RouteHomePage page) {
		page.leftRadio.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
		page.leftRadio.setTextColor(page.getResources().getColor(R.color.green));
		page.rightRadio.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
		page.rightRadio.setTextColor(page.getResources().getColor(R.color.white));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_selector_title);

		// Set here and reset to 0 in onDestroy.
		UHomeApp.currentPage = 100400;

		tabGroup = (RadioGroup) findViewById(R.id.select_group);
		leftRadio = (RadioButton) findViewById(R.id.select_lbtn);
		rightRadio = (RadioButton) findViewById(R.id.select_rbtn);
		leftButton = (Button) findViewById(R.id.LButton);
		rightButton = (Button) findViewById(R.id.RButton);

		// 绑定监听器
		tabGroup.setOnCheckedChangeListener(checkedListener);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// 标题属性
		leftRadio.setText(R.string.neigh_route);

		// 初始化 fragment
		transaction = getSupportFragmentManager().beginTransaction();
		listFragment = restoredFragment(savedInstanceState, RouteListFragment.class);
		myRouteFragment = restoredFragment(savedInstanceState, MainMyRouteFragment.class);
		// A fragment returned by restoredFragment is reused and not added again; only when it
		// returns null is a new one added.
		if (listFragment == null) {
			listFragment = new RouteListFragment();
			transaction.add(R.id.container, listFragment);
		}
		// Committed even when nothing was added.
		transaction.commit();
		
		if (UHomePrefs
				.getInstance(RouteHomePage.this).getIsFirstRide()) {
			// The flag is cleared before the popup is shown, so the guide appears at most once
			// even if the page is left early.
			UHomePrefs.getInstance(this).setIsFirstRide(false);
			Handler handler=new Handler();
			guidePopup = new GuidePopup(RouteHomePage.this, R.layout.guide_popupwindow, R.string.first_use_ride,R.drawable.add_tips);
			// The popup is built now; RouteHomePopupRunnable gets this page and runs 250 ms later.
			handler.postDelayed(new RouteHomePopupRunnable(this), 250);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.currentPage = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			// The user type is checked per tap. Type -1 gets a toast and type 5 the login prompt;
			// every other type opens CreateRouteActivity.
			if (CommonPrefs.getInstance().getUserType() == -1) {
				showToast(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5) {
				showLoginPrompt(); // 显示未登陆状态
			} else {
				Intent intent = new Intent(this, CreateRouteActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
